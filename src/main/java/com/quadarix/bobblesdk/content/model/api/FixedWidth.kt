/*
 * Holds a fixed-width rendition's size and its per-format image links, with a Moshi-generated
 * adapter.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FixedWidth(
    val height: Int?,
    val width: Int?,
    val png: FixedWidthUrl?,
    val jpg: FixedWidthUrl?,
    val webp: FixedWidthUrl?
) {
    /**
     * Prefers webp, then png, then jpg; a format whose url is null falls through to the next.
     */
    val url: String?
        get() = webp?.url ?: png?.url ?: jpg?.url
    val withoutTextUrl: String?
        get() = webp?.withoutTextUrl ?: png?.withoutTextUrl ?: jpg?.withoutTextUrl

    @JsonClass(generateAdapter = true)
    data class FixedWidthUrl(
        val url: String?,
        val withoutTextUrl: String?,
    )
}
