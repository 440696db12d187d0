/*
 * Holds one story-ad call-to-action parsed from JSON. Short keys such as txtc, bgcr and dplk map
 * onto colour, icon, link and share fields.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ctaType is derived from type rather than read from JSON. Only a type of exactly "click" gives
 * CLICK, so "Click" or "share" both give SHARE.
 */
@JsonClass(generateAdapter = true)
data class Cta(
    val type: String,
    val text: String,
    @Json(name = "txtc") val textColor: String,
    @Json(name = "bgcr") val backgroundColor: String,
    @Json(name = "isrc") val iconSource: String?,
    @Json(name = "iasc") val iconAspectRatio: String?,
    @Json(name = "dplk") val deeplink: String?,
    @Json(name = "curl") val clickUrl: String?,
    @Json(name = "stxt") val shareText: String?,
    @Json(name = "surl") val shareUrl: String?,
    @Json(name = "spkg") val sharePackageName: String? = null,

    // Non-serializable extra field
    @Transient val ctaType: CtaType = if (type == "click") CtaType.CLICK else CtaType.SHARE,
)
