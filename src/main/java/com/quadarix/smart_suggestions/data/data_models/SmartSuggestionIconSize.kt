/*
 * Mutable holder for icon sizing values; iconSize and iconRadius default to zero.
 */
package com.quadarix.smart_suggestions.data.data_models

data class SmartSuggestionIconSize(
    var iconSize: Int = 0,
    var iconRadius: Float = 0f,
    var subTypeBarrierMargin: Int = 5,
    var subTypeIconImageSize: Int = 15,
    var tvIconSize: Int = 25
)
