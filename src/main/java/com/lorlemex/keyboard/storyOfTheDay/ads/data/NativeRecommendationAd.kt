package com.lorlemex.keyboard.storyOfTheDay.ads.data

import androidx.annotation.Keep

/**
 * A native recommendation ad as the story ad screens show it: preview media, click target and
 * CTA buttons.
 */
@Keep
data class NativeRecommendationAd(
    val title: String? = null,
    val source: String? = null,
    val recommendationIdentifier: String? = null,
    val previewResourceType: String? = null,
    val previewResourceURL: String? = null,
    val clickURL: String? = null,
    val ctaItems: List<NativeAdCtaItemButtonConfig>? = null
)
