package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * minIntervalInMs is not a constructor parameter, so JSON never carries it. For example, 900 s
 * gives 900000 ms.
 */
@JsonClass(generateAdapter = true)
data class AdFetchStrategy(
    val type: String = "realtime",
    val cacheDuration: Long = 900L  // 15 minutes in seconds
) {
    // Cache duration converted to milliseconds
    val minIntervalInMs: Long = cacheDuration * 1000
}
