/*
 * Holds the ads, the string-keyed map of ads and the fixed positions, each empty when the JSON
 * omits it.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignAdsResponseV5(
    val ads: List<HashedCampaignAd> = emptyList<HashedCampaignAd>(),
    val metadata: Map<String, HashedCampaignAd> = emptyMap<String, HashedCampaignAd>(),
    val fixedPositions: List<FixedPosition> = emptyList<FixedPosition>()
)
