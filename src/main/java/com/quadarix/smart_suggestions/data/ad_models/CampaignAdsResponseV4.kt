/*
 * A response body holding ads and fixedPositions lists, each empty when its JSON key is absent.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignAdsResponseV4(
    val ads: List<CampaignAdModel> = emptyList(),
    val fixedPositions: List<FixedPosition> = emptyList(),
)
