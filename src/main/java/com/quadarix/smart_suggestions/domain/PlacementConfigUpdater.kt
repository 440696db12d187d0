package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.data.ad_models.AdFetchStrategy
import com.quadarix.smart_suggestions.initializations.PlacementItem

/**
 * Applies the per-placement smart-suggestion config map to the SDK's internal caches:
 *  - stores the map in [placementConfigMap],
 *  - updates [placementNameList] from the supplied placement keys,
 *  - rebuilds [adFetchStrategyMap] and [isInternalAdsEnabled] from each placement's
 *    `smartSuggestionConfig` (when present).
 */
internal suspend fun AdFetchManager.applyPlacementConfig(
    requests: Map<String, PlacementItem>?,
) {
    placementConfigMap = requests
    // A null map leaves an empty placement list, not null.
    placementNameList = requests?.keys?.toList() ?: emptyList()
    // Both maps are built in full before being assigned, so readers keep the old maps until then.
    val strategiesMap = synchronizedMap<String, AdFetchStrategy>()
    val internalAdsEnabledMap = synchronizedMap<String, Boolean>()
    if (requests != null) {
        for (key in requests.keys) {
            // Placements without a smartSuggestionConfig get no entry in either map.
            requests[key]?.smartSuggestionConfig?.let {
                strategiesMap[key] = it.internalAdsFetchingStrategy
                internalAdsEnabledMap[key] = it.enableInternalAds
            }
        }
    }
    adFetchStrategyMap = strategiesMap
    isInternalAdsEnabled = internalAdsEnabledMap
}
