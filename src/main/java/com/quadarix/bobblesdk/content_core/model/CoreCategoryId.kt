package com.quadarix.bobblesdk.content_core.model

/** A content category id, numeric ([CoreCategoryIdInt]) or textual ([CoreCategoryIdString]). */
sealed class CoreCategoryId
