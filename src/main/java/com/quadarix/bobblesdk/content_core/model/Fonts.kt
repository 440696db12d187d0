/*
 * Font entry pairing an int id with a url, read from JSON through Moshi.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Fonts(
    val id: Int,
    val url: String
)
