/*
 * Immutable record of Float size, position, origin, rotation and opacity values paired with a time
 * value, mapped to JSON through Moshi.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Timeline(
    val height: Float,
    val left: Float,
    val opacity: Float,
    val origin_x: Float,
    val origin_y: Float,
    val rotation: Float,
    val time: Float,
    val top: Float,
    val width: Float
)
