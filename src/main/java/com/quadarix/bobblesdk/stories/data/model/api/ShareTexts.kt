package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/** A text that may be shared along with a story. */
@JsonClass(generateAdapter = true)
data class ShareTexts(val text: String)
