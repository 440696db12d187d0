/*
 * Fetches ad suggestion items for each placement (called appType in the methods) and caches them,
 * using one of four strategies per placement. init follows the placement config flow and fills the
 * strategy, enabled and placement-id maps. getCampaignAds reads those maps and dispatches by
 * strategy type, while onApplicationOpened and onPrefetchAds start background fetches, each
 * throttled by minIntervalInMs. In-flight fetches are kept as Deferreds in subRealtimeCalls and
 * prefetchAds so later callers can await them, and finished results go to lastSuccessfulPrefetch
 * or placementIdResponseMap. destroy cancels the scope, which stops all of this.
 */
package com.quadarix.smart_suggestions.data.ad_models

import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.DirectAdsSDK
import app.placement.PlacementConfigStore
import app.prefs.AdsPlacementStore
import app.prefs.SmartSuggestionPrefs
import com.quadarix.smart_suggestions.initializations.PlacementItem
import suggestions.MiAdSuggestionItem
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class MintAdFetchManager internal constructor() {

    /**
     * SupervisorJob keeps one failed async or launch from cancelling the scope and its other
     * children, so a single failed fetch does not stop the init collector.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val cacheFolder by lazy {
        FileUtil.join(DirectAdsSDK.cacheDir, "mint-ad-items")
    }

    /**
     * Runs the bodies of onApplicationOpened and onPrefetchAds one at a time, so their
     * check-then-start sequences do not interleave with each other.
     */
    private val singleThreadDispatcher = Dispatchers.Default.limitedParallelism(1)

    /**
     * Maps a placement name to its ad placement id. init fills it from AdsPlacementStore and falls
     * back to the DEFAULT entry, so a value can be null. Entries are only ever added or
     * overwritten.
     */
    internal val placementIdAppTypeMap: MutableMap<String, String?> = synchronizedMap()

    internal var placementNameList = listOf<String>()

    //Map<package_name, timestamp_last_call>
    private val lastFetchSubRealtimeMap = synchronizedMap<String, Long>()

    //Map<app_type, ads>
    private var lastSuccessfulPrefetch = synchronizedMap<String, List<MiAdSuggestionItem>>()

    //Map<app_type, timestamp_last_call>
    private val lastFetchPrefetchMap = synchronizedMap<String, Long>()
    /**
     * Holds in-flight sub-realtime fetches by placement name. The task removes its own entry only
     * after a successful load.
     */
    private val subRealtimeCalls = synchronizedMap<String, Deferred<List<MiAdSuggestionItem>>>()
    /**
     * Holds in-flight prefetch fetches by placement name. The task removes its own entry in
     * finally, whether the load succeeds or fails.
     */
    private val prefetchAds = synchronizedMap<String, Deferred<List<MiAdSuggestionItem>>>()
    /**
     * Serialises prefetchAdForAppType, so stamping the time, starting the task and registering it
     * happen as one step.
     */
    private val prefetchLock = ReentrantLock()
    /**
     * Holds the last sub-realtime result by placement id. fetchRealtimeAds and fetchSubRealtimeAds
     * use it as a fallback.
     */
    private val placementIdResponseMap = synchronizedMap<String, List<MiAdSuggestionItem>>()

    internal var maxAdsPerRequest = 10

    private var lastAppOpened: String? = null
    internal var placementConfigMap: Map<String, PlacementItem>? = null
    internal var adFetchStrategyMap = synchronizedMap<String, MintAdFetchStrategy>()
    internal var isMiAdsEnabled = synchronizedMap<String, Boolean>()

    /**
     * Checks in this order: a disabled placement, then a missing placement id (both give an empty
     * list), then a stored successful prefetch, then an in-flight prefetch, then a new prefetch.
     * Only the last two wait, bounded by timeout.
     */
    private suspend fun fetchPrefetchAds(
        appType: String,
        timeout: Long
    ): List<MiAdSuggestionItem>? {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "ongoing call found, returning", null))
        }
        // Comparing with true treats a missing entry as disabled.
        return if (isMiAdsEnabled[appType] != true) {
            emptyList()
        } else {
            val placementId = placementIdAppTypeMap[appType] ?: return emptyList()
            val successfullPrefetch = lastSuccessfulPrefetch[placementId]
            if (successfullPrefetch != null) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log("smart_suggestion", "last known successful prefetch was found, returning", null)
                    )
                }
                successfullPrefetch
            } else {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trying out ongoing calls", null))
                }
                val deferred = prefetchAds[appType]
                if (deferred != null) {
                    // On expiry, withTimeout cancels only this wait. The Deferred belongs to scope
                    // and can still finish and fill lastSuccessfulPrefetch.
                    val data = withTimeout(timeout) { deferred.await() }
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(
                            LogKeeper.Log("smart_suggestion", "last prefetch call was successful, returning", null)
                        )
                    }
                    data
                } else {
                    val data = withTimeout(timeout) {
                        val deferred = prefetchAdForAppType(appType)
                        deferred.await()
                    }
                    data
                }
            }
        }
    }

    /**
     * Calls the ad source directly and does not store the result. If it fails or times out, it
     * falls back to placementIdResponseMap and rethrows only when that cache is empty.
     */
    private suspend fun fetchRealtimeAds(
        appType: String,
        timeout: Long
    ): List<MiAdSuggestionItem>? {
        val placementId = placementIdAppTypeMap[appType] ?: return emptyList()
        try {
            val data = withTimeout(timeout) {
                fetchMiAds(placementId)
            }
            return data
        } catch (e: Exception) {
            val placementIdCache = getPlacementIdBasedCache(appType)
            if (placementIdCache != null) {
                return placementIdCache
            }
            throw e
        }
    }

    // Prefers an ongoing call, then the cached response, then a realtime call within the remaining time
    private suspend fun fetchSubRealtimeAds(
        appType: String,
        timeout: Long
    ): List<MiAdSuggestionItem>? {
        val timeMilliStart = SystemClock.elapsedRealtime()
        // Gives null on timeout, when no call is in flight, or when the in-flight call failed. The
        // wait can use up the whole budget.
        val ongoingCallData = withTimeoutOrNull(timeout) {
            try {
                subRealtimeCalls[appType]?.await()
            } catch (e: Exception) {
                null
            }
        }
        if (ongoingCallData != null) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion", "ongoing call was found, returning data from there", null)
                )
            }
            return ongoingCallData
        }
        val data = getPlacementIdBasedCache(appType)
        if (data != null) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion", "previous cache was found, returning data from there", null)
                )
            }
            return data
        }
        val timeMilliEnd = SystemClock.elapsedRealtime()
        // Example: with timeout 500 and 320 ms spent waiting, the realtime call gets 180 ms. A
        // zero or negative value makes withTimeout throw at once.
        val timeRemaining = (timeMilliStart + timeout - timeMilliEnd)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("smart_suggestion", "timeout was: $timeout, time remaining: $timeRemaining", null)
            )
        }
        if (timeRemaining > 0) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "making realtime call", null))
            }
        }
        val placementId = placementIdAppTypeMap[appType] ?: return emptyList()
        return withTimeout(timeRemaining) {
            fetchMiAds(placementId)
        }
    }

    /**
     * Scans the config and returns the first placement whose packageLists contains the package. If
     * a package sits in several placements, the map's iteration order decides which one wins.
     */
    private fun getPlacementName(packageName: String): String? {
        val configMap = placementConfigMap ?: return null
        for (placementName in configMap.keys) {
            val placementConfig = configMap[placementName]
            val packageList = placementConfig?.packageLists
            if (packageList != null) {
                if (packageList.containsKey(packageName)) return placementName
            }
        }
        return null
    }

    /**
     * Returns null for a null appType, an unmapped placement or any exception.
     */
    private suspend fun getPlacementIdBasedCache(appType: String?) = withContext(Dispatchers.IO) {
        try {
            if (appType == null) return@withContext null
            val placementId = placementIdAppTypeMap[appType] ?: return@withContext null
            placementIdResponseMap[placementId]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Wraps each returned ad together with its request identifier and the placement id. Exceptions
     * from getMiAds reach the caller.
     */
    private suspend fun fetchMiAds(placementId: String): List<MiAdSuggestionItem> {
        val newList = mutableListOf<MiAdSuggestionItem>()
        val dataReceived =
            DirectAdsSDK.adsAppInterface.getMiAds(placementId, maxAdsPerRequest)
        for (data in dataReceived) {
            newList.add(
                MiAdSuggestionItem(
                    data,
                    data.getApiRequestIdentifier(),
                    placementId
                )
            )
        }
        return newList
    }

    private suspend fun loadAds(appType: String): List<MiAdSuggestionItem> {
        val placementId = placementIdAppTypeMap[appType] ?: return emptyList()
        return fetchMiAds(placementId)
    }

    /**
     * The time is stamped by placement id before the load starts, so onPrefetchAds throttling
     * counts from the attempt and not from a success. An unmapped appType is stamped under the
     * empty-string key. A failed load leaves lastSuccessfulPrefetch unchanged.
     */
    private fun prefetchAdForAppType(appType: String): Deferred<List<MiAdSuggestionItem>> {
        prefetchLock.withLock {
            val placementId = placementIdAppTypeMap[appType] ?: ""
            lastFetchPrefetchMap[placementId] = SystemClock.elapsedRealtime()
            val newDeferred = scope.async {
                try {
                    val ads = loadAds(appType)
                    lastSuccessfulPrefetch[placementId] = ads
                    return@async ads
                } finally {
                    prefetchAds.remove(appType)
                }
            }
            prefetchAds[appType] = newDeferred
            return newDeferred
        }
    }

    /**
     * Writes the cache by placement id, does nothing for an unmapped appType, and ignores any
     * exception.
     */
    private suspend fun putPackageBasedCache(appType: String, ads: List<MiAdSuggestionItem>) =
        withContext(Dispatchers.IO) {
            try {
                val placementId = placementIdAppTypeMap[appType] ?: return@withContext
                placementIdResponseMap[placementId] = ads
            } catch (e: Exception) {
            }
        }

    /**
     * With no package name it only loads, without tracking. Otherwise it stamps the package time,
     * registers the call so fetchSubRealtimeAds can await it, and after a successful load stores
     * the ads in placementIdResponseMap.
     */
    private fun getAdForRealtime(
        appType: String,
        packageName: String?
    ): Deferred<List<MiAdSuggestionItem>> {
        if (packageName == null) return scope.async {
            val ads = loadAds(appType)
            ads
        }
        lastFetchSubRealtimeMap[packageName] = SystemClock.elapsedRealtime()
        val deferredSubRealtimeAds = scope.async {
            val ads = loadAds(appType)
            putPackageBasedCache(appType, ads)
            subRealtimeCalls.remove(appType)
            return@async ads
        }
        subRealtimeCalls[appType] = deferredSubRealtimeAds
        return deferredSubRealtimeAds
    }

    /**
     * Cancelling the scope ends in-flight fetches and the config collector. placementIdResponseMap
     * and the config-derived maps are kept.
     */
    fun destroy() {
        scope.cancel()
        lastFetchPrefetchMap.clear()
        lastSuccessfulPrefetch.clear()
        lastFetchSubRealtimeMap.clear()
    }

    /**
     * A missing strategy falls back to a default MintAdFetchStrategy. A type matching none of the
     * three names loads directly within timeout. A timeout can reach the caller as
     * TimeoutCancellationException.
     */
    internal suspend fun getCampaignAds(
        appType: String,
        packageName: String?,
        timeout: Long
    ): List<MiAdSuggestionItem>? {
        val adFetchStrategy = adFetchStrategyMap[appType] ?: MintAdFetchStrategy()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "adFetchStrategy: $adFetchStrategy", null))
        }
        return when (adFetchStrategy.type) {
            "prefetchAppOpen" -> {
                return fetchSubRealtimeAds(appType, timeout)
            }

            "realtime" -> {
                return fetchRealtimeAds(appType, timeout)
            }

            "prefetchBackground" -> {
                return fetchPrefetchAds(appType, timeout)
            }

            else -> {
                return withTimeout(timeout) { loadAds(appType) }
            }
        }
    }

    /**
     * Reads maxAdsPerRequest once, then handles each config emission. collectLatest drops the
     * processing of an older emission when a newer one arrives.
     */
    fun init() {
        scope.launch {
            val maxAds = SmartSuggestionPrefs.maxAdsPerRequest.getOnce()
            maxAdsPerRequest = maxAds ?: 10
            PlacementConfigStore.getComplexData().getFlow().collectLatest {
                placementConfigMap = it
                placementNameList = it?.keys?.toList() ?: emptyList()
                // The new strategy and enabled maps are built aside and swapped in whole, so
                // readers see either the old set or the new set. Placements without
                // smartSuggestionConfig are left out of both.
                val newAdFetchStrategies = synchronizedMap<String, MintAdFetchStrategy>()
                val newIsMiAdsEnabled = synchronizedMap<String, Boolean>()
                it?.keys?.forEach { placementName ->
                    val placementConfig = it[placementName]
                    val smartSuggestionConfig = placementConfig?.smartSuggestionConfig
                        ?: return@forEach
                    newAdFetchStrategies[placementName] = smartSuggestionConfig.mintAdFetchStrategy
                    newIsMiAdsEnabled[placementName] = smartSuggestionConfig.enableMIAds
                    val placementMap = AdsPlacementStore.placementIds
                    val id = placementMap[placementName] ?: placementMap["DEFAULT"]
                    placementIdAppTypeMap[placementName] = id
                }
                adFetchStrategyMap = newAdFetchStrategies
                isMiAdsEnabled = newIsMiAdsEnabled
            }
        }
    }

    fun onApplicationOpened(packageName: String) {
        // Repeated opens of the same package are dropped on the caller's thread, before any
        // dispatch.
        if (packageName == lastAppOpened) return
        else lastAppOpened = packageName
        scope.launch(singleThreadDispatcher) {
            val isAdPrefetchEnabled =
                SmartSuggestionPrefs.enableMiAds.getOnce() ?: return@launch
            if (isAdPrefetchEnabled) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "app opened: $packageName", null))
                }
                val placementName = getPlacementName(packageName)
                if (placementName == null) return@launch
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log("smart_suggestion_debug", "appType for prefetchAppOpen is $placementName", null)
                    )
                }
                if (isMiAdsEnabled[placementName] != true) {
                    return@launch
                }
                val adFetchStrategy = adFetchStrategyMap[placementName] ?: return@launch
                if (adFetchStrategy.type != "prefetchAppOpen") {
                    return@launch
                }

                // An unseen package counts from 0. Example: with minIntervalInMs 60000, a last
                // call at 100000 and now at 130000, 30000 is not greater than 60000, so no fetch
                // starts.
                val lastSubRealtimeTime = lastFetchSubRealtimeMap[packageName] ?: 0L
                val currentTime = SystemClock.elapsedRealtime()
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "smart_suggestion_debug",
                            "is api call minimum time interval over?: ${(currentTime - lastSubRealtimeTime) > adFetchStrategy.minIntervalInMs}",
                            null
                        )
                    )
                }
                if (currentTime - lastSubRealtimeTime > adFetchStrategy.minIntervalInMs) {
                    // getAdForRealtime returns after starting its async. The Deferred is dropped
                    // here, and callers reach the result through subRealtimeCalls or
                    // placementIdResponseMap.
                    launch {
                        getAdForRealtime(placementName, packageName)
                    }
                }
            }
        }
    }

    /**
     * Returns the launched Job. Each prefetchBackground placement is refreshed at most once per
     * its minIntervalInMs.
     */
    fun onPrefetchAds() = scope.launch(singleThreadDispatcher) {
        val isAdPrefetchEnabled =
            SmartSuggestionPrefs.enableMiAds.getOnce() ?: return@launch
        if (!isAdPrefetchEnabled) return@launch
        adFetchStrategyMap.forEach { (appType, adFetchStrategy) ->
            if (adFetchStrategy.type != "prefetchBackground") {
                return@forEach
            }
            // Only an explicit false skips the placement here, so a missing entry counts as
            // enabled.
            if (isMiAdsEnabled[appType] == false) {
                return@forEach
            }
            val placementId = placementIdAppTypeMap[appType] ?: return@forEach
            // Reads the timestamp that prefetchAdForAppType stamps by placement id.
            val lastPrefetchTime = lastFetchPrefetchMap[placementId] ?: 0L
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastPrefetchTime > adFetchStrategy.minIntervalInMs) {
                // The Deferred is not awaited. A successful result lands in
                // lastSuccessfulPrefetch.
                prefetchAdForAppType(appType)
            }
        }
    }
}
