package com.quadarix.smart_suggestions.data.networking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.domain.AdFetchManager

class DirectAdsApiCaller {

    /**
     * This variable will contain the deferred object of calling campaignAds API. This will be set when we start executing the API,
     * and every later caller awaits the result of this same deferred, unless it failed or was cancelled.
     *
     * If this variable's value is null, then this means that we have not started any query.
     */
    private var adResponseDeferred: Deferred<AdResponse?>? = null


    /**
     * This function is going to track the ad responses of the already running queries.
     *
     * When this task is completed, then this result will be returned back to the same client.
     */
    suspend fun getCampaignAds(adFetchManager: AdFetchManager?, placementName: String, packageName: String?, loaderTimeout: Long, scope: CoroutineScope, duplicateAds:Boolean): AdResponse? {
        val deferred: Deferred<AdResponse?>?
        synchronized(this@DirectAdsApiCaller) {
            // The first caller's arguments and scope start the one shared request. Later callers
            // reuse it and their own arguments are ignored; a failed or cancelled request is
            // started again. UNDISPATCHED runs it at once until it first suspends.
            deferred = adResponseDeferred?.takeIf { !it.isCancelled } ?: scope.async(start = CoroutineStart.UNDISPATCHED) {
                adFetchManager?.getCampaignAds(placementName, packageName, duplicateAds, loaderTimeout)
            }
            adResponseDeferred = deferred
        }
        // Null when adFetchManager is null; a failed request rethrows here for every caller
        // waiting on it.
        return deferred?.await()
    }
}
