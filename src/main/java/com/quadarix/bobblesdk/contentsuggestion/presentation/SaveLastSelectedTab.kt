/*
 * Persists the selected tab's index, if a tab is selected.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.datastore.ContentSuggestionDataStore

internal class SaveLastSelectedTab(private val config: ContentSuggestionView.ContentSuggestionConfig) {
    suspend operator fun invoke() {
        // The first value is read as a Number and narrowed, for example 2L becomes 2.
        config.selectedTab?.let { ContentSuggestionDataStore.lastSelectedTab.put((it.first as Number).toInt()) }
    }
}
