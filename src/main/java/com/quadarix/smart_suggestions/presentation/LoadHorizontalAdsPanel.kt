package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem

// This function loads horizontal ads panel
open class LoadHorizontalAdsPanel(
    private val view: QuickSearchView,
    private val items: List<SmartSuggestionItem?>
) {
    /**
     * Always requests the horizontal variant; the list is passed through unchanged, nulls
     * included.
     */
    suspend operator fun invoke() = view.loadAdsPanel(items, SmartSearchVariant.HORIZONTAL, false)
}
