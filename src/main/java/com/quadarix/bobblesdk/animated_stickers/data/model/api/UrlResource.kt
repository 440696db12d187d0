/*
 * Holds a URL and a size, both nullable, mapped from JSON by Moshi.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlResource(
    val url: String?,
    val size: Int?,
)
