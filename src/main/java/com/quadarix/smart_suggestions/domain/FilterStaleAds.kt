package com.quadarix.smart_suggestions.domain

import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

/**
 * Returns a copy of [response] whose ads are those not listed in [staleAdIds] (by campaign id)
 * that [filterCampaignForPackageFilters] collects for [packageName].
 */
internal fun AdFetchManager.filterStaleAds(response: AdResponse, packageName: String): AdResponse {
    val filteredList = ArrayList<BobbleAdItem>()
    for (item in response.ads) {
        // The `!= true` check keeps the ad when staleAdIds is null, so with no stale list nothing
        // is skipped.
        if (staleAdIds?.contains(item.campaignAdModel.id) != true) {
            filterCampaignForPackageFilters(packageName, item, filteredList)
        }
    }
    // copy keeps every other field of response unchanged.
    return response.copy(ads = filteredList)
}
