package com.quadarix.smart_suggestions.domain

/**
 * Prefetches ads for any app type by delegating to [prefetchAdForAppType] and awaiting its
 * result.
 */
internal suspend fun AdFetchManager.prefetchAdsForAppType(
    packageName: String,
    appType: String,
    isIdle: Boolean,
) = prefetchAdForAppType(packageName, appType, isIdle).await()
