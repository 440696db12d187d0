package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/**
 * api model for watermark. consists of image url and position.
 */
@JsonClass(generateAdapter = true)
data class WatermarkDetails(
    val url: String,
    val position: WatermarkPosition
)
