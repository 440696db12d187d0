/*
 * Pairs ProviderSettings with RecentSettings, both required, for a Moshi-generated adapter.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebSearchSettings(
    val providerSettings: ProviderSettings,
    val recentSettings: RecentSettings,
)
