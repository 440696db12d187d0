/*
 * Category record with a required string id and name, read and written through Moshi.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BobbleMemeCategory(
    val id: String,
    val name: String
)
