package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/** A resource URL at one fixed width. */
@JsonClass(generateAdapter = true)
data class FixedWidthUrl(val url: String)
