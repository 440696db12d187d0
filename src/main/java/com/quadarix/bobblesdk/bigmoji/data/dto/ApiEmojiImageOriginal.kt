/*
 * Holds one emoji image's original rendition as parsed from JSON by Moshi, with download links,
 * watermark settings, trackers and share texts; createdAt and updatedAt pass through the
 * DateTimeNullable qualifier into nullable Long values.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTimeNullable

/**
 * Moshi generates the adapter, so keys missing from JSON take the declared defaults, and gifURL is
 * read from the nonWatermarkedNonTransparentGifURL key.
 */
@JsonClass(generateAdapter = true)
data class ApiEmojiImageOriginal constructor(
    val enableWatermark: Boolean?,
    val imageId: Int?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val url: String?,
    val autoDownload: Boolean = false,
    val watermarkDetails: WatermarkDetails?,
    val webpURL: String?,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val type: String = "default",
    val isCombo: Boolean = false,
    @DateTimeNullable
    val createdAt: Long? = null,
    @DateTimeNullable
    val updatedAt: Long? = null,
    val watermarkType: String? = null,
    @Json(name = "nonWatermarkedNonTransparentGifURL")
    val gifURL: String? = null,
    val nonWatermarkedWebpURL: String? = null,
) : BaseUpdateData("true")
