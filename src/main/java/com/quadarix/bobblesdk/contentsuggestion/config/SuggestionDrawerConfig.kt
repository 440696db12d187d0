/*
 * Keeps an in-memory copy of the stored drawer settings, which it fills by collecting the data
 * store's flow on the application scope. putValue writes to the store only, so cachedSettings
 * changes once the flow emits, and a read right after putValue may still return the old settings.
 */
package com.quadarix.bobblesdk.contentsuggestion.config

import com.quadarix.bobblesdk.contentsuggestion.datastore.ContentSuggestionDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.SuggestionDrawerV3Settings
import com.quadarix.bobblesdk.core.BobbleCoreSDK

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

object SuggestionDrawerConfig {
    /**
     * Holds default settings until the flow first emits a non-null value.
     */
    var cachedSettings = SuggestionDrawerV3Settings()
        private set

    init {
        BobbleCoreSDK.applicationScope.launch {
            launch {
                ContentSuggestionDataStore.suggestionDrawerSettings.getFlow().collect {
                    // Null emissions are skipped, so the last known settings stay in place.
                    it?.let { settings ->
                        cachedSettings = settings
                    }
                }
            }
        }
    }

    suspend fun putValue(value: String) {
        ContentSuggestionDataStore.suggestionDrawerSettings.put(value)
    }

    fun clear() {

    }
}
