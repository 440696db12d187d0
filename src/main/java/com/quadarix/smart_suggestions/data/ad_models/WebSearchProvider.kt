package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * Each subtype defaults its type field to a string naming that variant.
 */
sealed class WebSearchProvider {
    @JsonClass(generateAdapter = true)
    data class External(
        val type: String = "external",
        /**non-nullable: should never be null otherwise parsing will be
        failed
         */
        val url: String,
    ) : WebSearchProvider()

    @JsonClass(generateAdapter = true)
    data class Bobble(val type: String = "bobble") : WebSearchProvider()
}
