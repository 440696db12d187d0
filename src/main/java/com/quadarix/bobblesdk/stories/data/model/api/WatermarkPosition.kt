package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/**
 * api model for watermark position: height, width, x and y.
 */
@JsonClass(generateAdapter = true)
data class WatermarkPosition(
    val height: Float,
    val width: Float,
    val x: Float,
    val y: Float
)
