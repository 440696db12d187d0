/*
 * Optional icon dimensions and PNG resource, each null when absent from JSON.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Icon(
    val height: Int?,
    val width: Int?,
    val png: UrlResource?
)
