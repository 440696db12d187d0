/*
 * Holds one bigmoji item as decoded from JSON by a Moshi-generated adapter, carrying its image,
 * audio, watermark, share-text and tracking data.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.DateTime

/**
 * Only emoji is non-null without a default, so a payload missing it fails to parse. Keys that are
 * absent take the listed defaults, such as type "default". The gifURL property reads the JSON key
 * "nonWatermarkedNonTransparentGifURL". Both timestamps pass through the DateTime qualifier's
 * adapter.
 */
@JsonClass(generateAdapter = true)
data class BigmojiContentData(
    val emoji: String,
    val enableWatermark: Boolean?,
    val enlargeAudioURL: String?,
    val imageId: Int?,
    val impressionTrackers: List<Tracker>?,
    val sendAudioURL: String?,
    val shareTrackers: List<Tracker>?,
    val url: String?,
    val watermarkDetails: WatermarkDetails?,
    val webpURL: String?,
    @Json(name = "nonWatermarkedNonTransparentGifURL")
    val gifURL: String?,
    val nonWatermarkedWebpURL: String? = null,
    val shareTexts: List<ShareTexts>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val isCombo: Boolean = false,
    val type: String = "default",
    @DateTime val createdAt: Long? = null,
    @DateTime val updatedAt: Long? = null,
    val watermarkType: String?,
    val autoDownload: Boolean = false,
    val shareTextSettings: ShareTextSettings? = null,
)
