/*
 * Moshi model of an ad fetch policy; minIntervalInMs turns cacheDuration seconds into
 * milliseconds, 21600 to 21600000 by default.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MintAdFetchStrategy(
    val type: String = "prefetchBackground",
    val cacheDuration: Long = 21600L
) {
    val minIntervalInMs: Long = this.cacheDuration * 1000
}
