package com.lorlemex.keyboard.football.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A sticker or branded event shown on the score bar; displayDurationMs falls back to 15 seconds.
 */
@JsonClass(generateAdapter = true)
data class ContentEvent(
    val code: String?,
    val contentId: String?,
    val teamId: String?,
    val url: String?,
    @Json(name = "webpUrl") val stickerWebpUrl: String?,
    @Json(name = "gifUrl") val stickerGifUrl: String?,
    val displayDurationMs: Int = 15000,
    val brandCampaignId: String?,
    val event: String?,
    var contentType: String?,
    val icon: String?,
    val title: String?,
    val subtitle1: String?,
    val subtitle2: String?,
    val tapToShareTimeoutMs: Long?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val deeplink: String?
)
