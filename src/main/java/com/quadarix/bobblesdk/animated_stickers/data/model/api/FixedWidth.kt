/*
 * Holds one fixed-width image rendition for Moshi decoding: pixel size plus a URL pair per image
 * format, all nullable so absent keys decode to null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FixedWidth(
    val height: Int?,
    val width: Int?,
    val png: FixedWidthUrl?,
    val jpg: FixedWidthUrl?,
    val webp: FixedWidthUrl?
) {
    @JsonClass(generateAdapter = true)
    data class FixedWidthUrl(
        val url: String?,
        val withoutTextUrl: String?
    )
}
