package com.quadarix.smart_suggestions.domain

/**
 * Looks up the smart-suggestion config for [placementName] in the current
 * [placementConfigMap][AdFetchManager] and runs a real-time ad fetch for
 * (packageName, appType, isDaasGen), awaiting its result. When the placement has no config,
 * the ui type passed is null.
 */
internal suspend fun AdFetchManager.realtimePlacementAdFetch(
    placementName: String,
    packageName: String,
    appType: String,
    isDaasGen: Boolean,
): Any? {
    // A null placementConfigMap, unknown placement or missing smartSuggestionConfig all give null
    // here, and the fetch still runs with a null ui type.
    val smartSuggestionConfig = placementConfigMap?.get(placementName)?.smartSuggestionConfig
    return getAdForRealtime(
        placementName,
        packageName,
        appType,
        isDaasGen,
        smartSuggestionConfig?.uiType,
    ).await()
}
