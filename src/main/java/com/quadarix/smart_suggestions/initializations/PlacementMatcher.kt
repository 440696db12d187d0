package com.quadarix.smart_suggestions.initializations

import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig

/** One placement a package can show: the field type it matches and its settings. */
data class PlacementMatcher(
    val fieldType: String,
    val placementName: String,
    val config: SmartSuggestionConfig,
)
