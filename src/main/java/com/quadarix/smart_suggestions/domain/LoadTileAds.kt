package com.quadarix.smart_suggestions.domain

/**
 * Convenience wrapper around [loadAds] for the tile placement.
 */
internal suspend fun AdFetchManager.loadTileAds(
    packageName: String,
    appType: String,
    isDaasGen: Boolean,
) = loadAds(packageName, appType, isDaasGen, "tiles")
