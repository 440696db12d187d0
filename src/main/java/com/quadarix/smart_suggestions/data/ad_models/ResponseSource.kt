/*
 * Sealed set of labels for where a response came from: each subclass fixes its source string, and
 * only LocalCache carries a reason.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

sealed class ResponseSource(val source: String) {
    @JsonClass(generateAdapter = true)
    class Network : ResponseSource("network")

    @JsonClass(generateAdapter = true)
    class OkHttp : ResponseSource("okhttp_cache")

    @JsonClass(generateAdapter = true)
    class LocalCache(
        val cacheReason: String,
    ) : ResponseSource("local_cache")
}
