/*
 * Pairs the web search providers for the trending and typing states.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProviderSettings(
    val trendingState: WebSearchProvider,
    val typingState: WebSearchProvider
)
