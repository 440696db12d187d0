package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant

// This function loads horizontal ads panel
open class LoadHorizontalAdsPanel(
    private val view: QuickSearchView,
    private val items: List<QuickSearchView.AdListItem>
) {
    /**
     * Always requests the horizontal variant; the list is passed through unchanged.
     */
    suspend operator fun invoke() = view.loadAdsPanel(items, SmartSearchVariant.HORIZONTAL, false)
}
