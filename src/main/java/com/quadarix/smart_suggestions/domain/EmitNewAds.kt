package com.quadarix.smart_suggestions.domain

import com.quadarix.smart_suggestions.data.ad_models.AdResponse

/**
 * Pushes all ads from [response] onto [_newAdsFlow].
 */
internal suspend fun AdFetchManager.emitNewAds(response: AdResponse) {
    // Emits the whole list in one go, even when it is empty.
    _newAdsFlow.emit(response)
}
