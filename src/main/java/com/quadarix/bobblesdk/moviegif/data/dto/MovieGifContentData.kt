/*
 * Models one movie GIF content item as Moshi reads it from JSON: renditions at several widths,
 * analytics trackers, share texts and share settings. Each class gets a generated Moshi adapter,
 * and the nested classes are read as parts of the outer one.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class MovieGifContentData(
    @Json(name = "analytics") val analytics: Analytics?,
    @Json(name = "fixedWidthFull") val fixedWidthFull: FixedWidth?,
    @Json(name = "fixedWidthMedium") val fixedWidthMedium: FixedWidth?,
    @Json(name = "fixedWidthSmall") val fixedWidthSmall: FixedWidth?,
    @Json(name = "fixedWidthTiny") val fixedWidthTiny: FixedWidth?,
    @Json(name = "fixedWidth512") val fixedWidth512: FixedWidth512?,
    @Json(name = "watermarkedFixedWidth512") val watermarkedFixedWidth512: FixedWidth512?,
    @Json(name = "gifId") val gifId: String,
    @Json(name = "provider") val provider: Any?,
    @Json(name = "url") val url: String?,
    @Json(name = "shareTexts") val shareTexts: List<ShareTexts>? = null,
    @Json(name = "enableShareTextInKeyboard") val enableShareTextInKeyboard : Boolean = false,
    @Json(name = "shareTextSettings") val shareTextSettings : ShareTextSettings ?= null,
    val enableWatermark: Boolean = true,
) {
    /**
     * Both tracker lists are nullable, so a missing key leaves null rather than an empty list.
     */
    @JsonClass(generateAdapter = true)
    data class Analytics(
        @Json(name = "impressionURL") val impressionURL: List<Tracker>?,
        @Json(name = "shareURL") val shareURL: List<Tracker>?
    )

    /**
     * Every field is nullable, so a rendition may lack its URL or its dimensions.
     */
    @JsonClass(generateAdapter = true)
    data class FixedWidth(
        @Json(name = "gif") val gif: Gif?,
        @Json(name = "height") val height: Int?,
        @Json(name = "width") val width: Int?
    ) {
        @JsonClass(generateAdapter = true)
        data class Gif(
            @Json(name = "url") val url: String?
        )
    }

    /**
     * Unlike FixedWidth, every field here is required, so a missing height, width or webp fails
     * the whole parse.
     */
    @JsonClass(generateAdapter = true)
    data class FixedWidth512(
        val height: Int,
        val webp: Webp,
        val width: Int
    ) {
        @JsonClass(generateAdapter = true)
        data class Webp(
            val size: Int,
            val url: String
        )
    }

    /**
     * The text field is required for each entry.
     */
    @JsonClass(generateAdapter = true)
    data class ShareTexts(
        val text: String
    )
}
