/*
 * Five nullable JSON fields; any key missing from the input leaves its field null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Modifier(
    val modifier: String?,
    val headType: Int?,
    val expressionId: Int?,
    val wigId: Int?,
    val accessoryIds: List<Int>?
)
