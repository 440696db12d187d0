/*
 * Asks a suggestion provider for its fallback data. When logging is enabled, it logs that result
 * under the provider's class name.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.bobblesdk.core.utils.LogKeeper
import obmeren.SuggestionProvider

// this class prefetches ads and logs how many were fetched
open class PrefetchAds(private val provider: SuggestionProvider) {
    suspend operator fun invoke() {
        // The fetched value feeds only the log line, and nothing is returned.
        val ads = provider.getFallbackData()

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "Prefetch ads for - ${provider::class.java.simpleName} - count  = $ads",
                    null
                )
            )
        }
    }

}
