package com.quadarix.smart_suggestions.domain

import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

/**
 * Extracts `value.ads` from the configured [StaleAdIds] and stores it on [staleAdIds]
 * (null when [value] is null).
 */
internal suspend fun AdFetchManager.applyStaleIds(value: StaleAdIds?) {
    // A null value clears staleAdIds, so filterStaleAds then skips no ads.
    staleAdIds = value?.ads
}
