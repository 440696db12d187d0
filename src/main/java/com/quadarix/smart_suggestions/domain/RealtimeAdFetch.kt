package com.quadarix.smart_suggestions.domain

import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig

/**
 * Runs a real-time ad fetch for (placementName, packageName, appType, isDaasGen) and awaits
 * its result. The ui type is taken from [config.uiType][SmartSuggestionConfig.uiType], or
 * null when [config] is null.
 */
internal suspend fun AdFetchManager.realtimeAdFetch(
    placementName: String,
    packageName: String,
    appType: String,
    isDaasGen: Boolean,
    config: SmartSuggestionConfig?,
) = getAdForRealtime(placementName, packageName, appType, isDaasGen, config?.uiType).await()
