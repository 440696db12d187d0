package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.data.data_store.RecentWebSearchDataStore
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem

// This function adds web search to recent web search data store
open class AddWebSearchToRecent(private val item: SmartSuggestionItem?) {
    suspend operator fun invoke() {
        // The cast throws if item is null or not a WebSearchItem; nothing checks it first.
        RecentWebSearchDataStore.addToRecent(item as WebSearchItem)
    }
}
