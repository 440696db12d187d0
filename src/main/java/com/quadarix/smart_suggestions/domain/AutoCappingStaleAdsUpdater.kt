/*
 * Fetches stale ad ids from the network on a schedule and saves them to StaleAdIdsStore, telling
 * the PeriodicUpdater base whether each fetch succeeded. The interval and an enable flag are read
 * from the auto-capping settings in SmartSuggestionPrefs. When the flag is off, canProceed also
 * writes an empty StaleAdIds to the store.
 */
package com.quadarix.smart_suggestions.domain

import app.prefs.SmartSuggestionPrefs
import app.prefs.StaleAdIdsStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import com.quadarix.smart_suggestions.data.networking.QuickSearchNetwork
import kotlinx.coroutines.launch

object AutoCappingStaleAdsUpdater : PeriodicUpdater() {
    override val id: String = "auto-capping-stale-ads"

    override suspend fun getTimeIntervalInMillis(): Long =
        SmartSuggestionPrefs.autoCappingStaleAdsSettings.getOnce()?.apiCallTimeInMs ?: (2 * 60 * 60 * 1000L)


    override suspend fun canProceed(): Boolean {
        // Missing settings or a missing flag counts as enabled.
        val canProceed = SmartSuggestionPrefs.autoCappingStaleAdsSettings.getOnce()?.enable ?: true
        // Stale ad ids are cleared while the updater is disabled
        BobbleCoreSDK.applicationScope.launch {
            clearStaleAds(canProceed)
        }
        return canProceed

    }

    private suspend fun clearStaleAds(canProceed: Boolean) {
        if(!canProceed) {
            StaleAdIdsStore.staleAdIds.put(
                StaleAdIds()
            )
        }
    }

    override suspend fun onUpdate() {
        // Keeps the default value when the fetch fails
        var staledAds: StaleAdIds? = StaleAdIds()
        val staleAdsResult = runCatching {
            staledAds = QuickSearchNetwork.getStaleAdIds()
            if(staledAds == null) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", "StaleAdIDs returned null", null))
                }
            }
        }
        if (staleAdsResult.isFailure) {
            staleAdsResult.exceptionOrNull()?.let {
                if (LogKeeper.enabled) {
                    val message = "StaleAdIDs fetching got failed ${it.message}"
                    it.printStackTrace()
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion_debug", message, it))
                }
            }
            registerFailure()
        } else {
            registerSuccess()
        }
        // This runs on both paths, so a thrown fetch saves the default empty value and a null
        // result is saved as null.
        StaleAdIdsStore.save(staledAds)
    }
}
