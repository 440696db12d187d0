package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

/**
 * Ads response data: the list of ads and their fixed positions, the cache timestamp,
 * where the response came from and an error message if fetching the ads failed.
 */
@JsonClass(generateAdapter = true)
data class AdResponse(
    val ads: List<BobbleAdItem>,
    val fixedPositions: List<FixedPosition>,
    val cacheTimestamp: Long = 0L,
    val responseSource: ResponseSource = ResponseSource.Network(),
    val errorMessage: String? = null,
)
