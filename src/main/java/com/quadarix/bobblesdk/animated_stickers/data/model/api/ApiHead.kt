/*
 * Holds a head's integer id and its list of modifiers.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiHead(
    val id: Int,
    val modifiers: List<Modifier>
)
