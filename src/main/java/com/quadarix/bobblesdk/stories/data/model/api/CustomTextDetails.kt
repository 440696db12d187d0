package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/** Where the custom text goes on a story. */
@JsonClass(generateAdapter = true)
data class CustomTextDetails(val position: CustomTextPosition)
