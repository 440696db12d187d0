package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/** Custom text box on a story image of originalWidth x originalHeight: box width, position and angle. */
@JsonClass(generateAdapter = true)
data class CustomTextPosition(
    val originalHeight: Int,
    val originalWidth: Int,
    val angle: Int = 0,
    val width: Int,
    val x: Int,
    val y: Int
)
