package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * The ApiEmojiOld class is used for describing the old response of the server containing Emoji data.
 * imageId The image id.
 * emoji The emoji string.
 * url The image url.
 * webpURL The webp image url.
 * shareTrackers Share trackers url.
 * impressionTrackers Impression events trackers URL.
 * enableWatermark Whether watermark is enabled or not.
 * watermarkDetails The watermarkDetails details object.
 * enlargeAudioURL Audio url played on enlarge.
 * sendAudioURL Audio url played on send.
 */
@JsonClass(generateAdapter = true)
data class ApiEmojiOld(
    val imageId:              Int?,
    val emoji:                String,
    val url:                  String?,
    val webpURL:              String?,
    val shareTrackers:        List<Tracker>?,
    val impressionTrackers:   List<Tracker>?,
    val enableWatermark:      Boolean?,
    val watermarkDetails:     WatermarkDetails?,
    val enlargeAudioURL:      String?,
    val sendAudioURL:         String?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts:           List<ShareTexts>? = null,
)
