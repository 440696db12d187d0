/*
 * Moshi model of one placement: a string-to-string map read from "packages" and an optional config
 * read from "adsSettings", both defaulted.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig

@JsonClass(generateAdapter = true)
data class PlacementItem(
    @Json(name = "packages") val packageLists: Map<String, String> = emptyMap(),
    @Json(name = "adsSettings") val smartSuggestionConfig: SmartSuggestionConfig? = null
)
