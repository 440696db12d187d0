/*
 * Fetches sponsored ad lists for a placement and app package and picks a path from the placement's
 * configured strategy type: prefetch on app open, background prefetch, realtime, or a plain load.
 * Results are filtered by package rules and then published on a shared flow. init must run first,
 * because its collectors fill the placement config, strategy and enable maps, the enableBobbleAds
 * and V5 flags, and the stale ad ids that the fetch paths read. onApplicationOpened and
 * onPrefetchAds start network calls early and keep their Deferreds in maps, so a later
 * getCampaignAds can await them instead of calling again. Successful app-open responses are kept
 * in one locked in-memory map per package and in JSON files, which act as fallback when calls fail
 * or time out.
 */
package com.quadarix.smart_suggestions.domain

import app.prefs.SmartSuggestionPrefs
import app.prefs.StaleAdIdsStore
import calsaren.logAdsFailure
import calsaren.mapToAdsFailure
import calsaren.EventLoggerFactory
import calsaren.FetchError
import calsaren.isPackageInstalled
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AdFetchStrategy
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.ad_models.MintAdFetchManager
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.networking.QuickSearchNetwork
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionException
import com.quadarix.smart_suggestions.initializations.PlacementItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import suggestions.MiAdSuggestionItem
import app.placement.PlacementConfigStore
import placementconfig.PlacementIdProvider
import java.io.File
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * disableCache is passed to every network call, forces an app-open refetch on each open and lets
 * onPrefetchAds ignore the minimum interval between background prefetches.
 */
class AdFetchManager(
    private val disableCache: Boolean = false
) {
    /**
     * SupervisorJob keeps a failing launch or async child from cancelling its siblings or the
     * scope itself, so one failed fetch leaves other in-flight fetches running.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Replaced wholesale by the init collector on each config emission. While it is null,
     * getPackageConfigs returns an empty list and config lookups fall back to their defaults.
     */
    internal var placementConfigMap: Map<String, PlacementItem>? = null
    internal var staleAdIds: List<Int>? = null

    internal var enableV5AdsApi: Boolean = false
    /**
     * True only when the enableBobbleAds pref is exactly true. While it is false, getCampaignAds
     * logs a killswitch_off failure and throws.
     */
    internal var bobbleAdsKillSwitch: Boolean = false

    /**
     * The collector builds a new map and swaps it in rather than editing this one, so a reader
     * sees either the old set of strategies or the new set, never a mix.
     */
    internal var adFetchStrategyMap: MutableMap<String, AdFetchStrategy> = synchronizedMap()
    internal var isInternalAdsEnabled: MutableMap<String, Boolean> = synchronizedMap()
    private val mintAdFetchManager = MintAdFetchManager()
    /**
     * Serialises the read, copy and replace of latestSubRealtimeResponse, so two concurrent
     * updates cannot drop each other's entries.
     */
    private val responseUpdateLock = ReentrantLock()
    /**
     * Holds responses for a single package only, keyed by cache key. Storing a response for
     * another package discards every entry of the previous package.
     */
    private var latestSubRealtimeResponse: Pair<String, Map<String, AdResponse>>? = null

    /**
     * No replay or buffer is configured, so emit waits while collectors process the value.
     * getCampaignAds therefore emits from a separate launch and does not wait for subscribers.
     */
    internal val _newAdsFlow = MutableSharedFlow<AdResponse>()
    val newAdsFlow: SharedFlow<AdResponse> = _newAdsFlow

    /**
     * Resolved once on first use. Cache files are stored here as "<cacheKey>.json".
     */
    internal val cacheFolder: String by lazy {
        AdItemsCacheDirProvider()
    }
    /**
     * lastAppOpened and lastOpenedTimeStamp together suppress repeated onApplicationOpened work
     * for the same package within RECENT_CALL_TIME_MS.
     */
    private var lastAppOpened: String? = null
    private var lastOpenedTimeStamp: Long = 0

    /**
     * Runs one task at a time, so app-open and background-prefetch jobs launched on it never
     * interleave their reads and writes of the timing and Deferred maps.
     */
    private val singleThreadDispatcher = Dispatchers.Default.limitedParallelism(1)
    internal var placementNameList: List<String> = emptyList()

    // last api call time per package and placement, used for prefetch on application open
    private val lastFetchSubRealtimeMap = synchronizedMap<String, Long>()

    /**
     * Time of the last realtime call per cache key, stamped in getAdForRealtime and compared with
     * minIntervalInMs in fetchRealtimeAds.
     */
    private val lastFetchRealtimeMap = synchronizedMap<String, Long>()
    /**
     * Deferred per cache key for calls started by getAdForRealtime. fetchSubRealtimeAds awaits
     * these instead of starting a duplicate request.
     */
    private val subRealtimeCalls = synchronizedMap<String, Deferred<AdResponse>>()

    /**
     * Keyed by placement name only, not by package. Each successful background prefetch overwrites
     * its entry and only destroy clears it, so once filled, fetchPrefetchAds answers from here
     * without the network.
     */
    private val lastSuccessfulPrefetch = synchronizedMap<String, AdResponse>()
    /**
     * Start time of the last background prefetch per placement, checked against minIntervalInMs in
     * onPrefetchAds.
     */
    private val lastFetchPrefetchMap = synchronizedMap<String, Long>()
    /**
     * In-flight background prefetch per placement. prefetchAdForAppType's body removes its entry
     * only after a successful load.
     */
    private val prefetchAds = synchronizedMap<String, Deferred<AdResponse>>()

    private val eventLogger: SmartSuggestionEventLogger =
        EventLoggerFactory.createEventLogger(
            "kb_smart_suggestions"
        )

    companion object {
        private const val RECENT_CALL_TIME_MS = 900_000L     // 15 mins
    }

    /**
     * Meant to be called once before any fetch. Each collector below keeps running in scope until
     * destroy cancels it.
     */
    fun init() {
        mintAdFetchManager.init()
        // Persisted app-open timestamps are restored only when the in-memory map is still empty,
        // so fresher in-memory values are not overwritten. UNDISPATCHED starts the coroutine in
        // the caller's thread until its first suspension.
        if (lastFetchSubRealtimeMap.isEmpty()) {
            BobbleCoreSDK.applicationScope.launch(start = CoroutineStart.UNDISPATCHED) {
                SmartSuggestionPrefs.lastPrefetchAppOpenTime.getOnce()
                    ?.let { lastFetchSubRealtimeMap.putAll(it) }
            }
        }
        // collectLatest cancels the block for an older config when a newer one arrives, so only
        // the latest emission is fully applied.
        scope.launch {
            PlacementConfigStore.getComplexData().getFlow()
                .collectLatest { configMap ->
                    placementConfigMap = configMap
                    placementNameList = configMap?.keys?.toList() ?: emptyList()
                    // Fresh maps are built here and assigned after the loop, so a partly built map
                    // is never visible to readers.
                    val strategies = synchronizedMap<String, AdFetchStrategy>()
                    val internalAdsEnabled = synchronizedMap<String, Boolean>()
                    configMap?.forEach { (placementName, item) ->
                        item.smartSuggestionConfig?.internalAdsFetchingStrategy?.let {
                            strategies[placementName] = it
                        }
                        // Placements with no config are recorded as false.
                        // onApplicationOpenedInternal skips them, while onPrefetchAds skips only
                        // an explicit false.
                        internalAdsEnabled[placementName] =
                            item.smartSuggestionConfig?.enableInternalAds ?: false
                    }
                    adFetchStrategyMap = strategies
                    isInternalAdsEnabled = internalAdsEnabled
                }
        }
        scope.launch {
            SmartSuggestionPrefs.enableBobbleAds.getFlow().collectLatest {
                bobbleAdsKillSwitch = it == true
            }
        }
        scope.launch {
            SmartSuggestionPrefs.enableV5AdsApi.getFlow().collectLatest {
                enableV5AdsApi = it == true
            }
        }
        scope.launch {
            StaleAdIdsStore.staleAdIds.getFlow().collectLatest {
                staleAdIds = it.ads
            }
        }
    }

    /**
     * For example, package "com.app" and placement "p1" give the key "com.app_p1", which is also
     * the cache file name stem.
     */
    private fun getCacheKey(packageName: String, placementName: String) =
        "${packageName}_$placementName"

    internal fun printLog(message: String, throwable: Throwable? = null) {
        if (LogKeeper.enabled) {
            throwable?.printStackTrace()
            LogKeeper.addLog(LogKeeper.Log("ads_fetching_tag", message, throwable))
        }
    }

    /**
     * The in-memory map is updated before returning, so an immediate getPackageBasedCache sees the
     * new response. The file write is launched on scope, so callers do not wait for disk; write
     * errors are only logged.
     */
    private suspend fun putPackageBasedCache(
        packageName: String,
        placementName: String,
        adResponse: AdResponse
    ) = withContext(Dispatchers.IO) {
        val time = System.currentTimeMillis()
        printLog("****putPackageBasedCache updating cache for packageName: $packageName, placementName: $placementName")
        try {
            val cacheKey = getCacheKey(packageName, placementName)
            updateLatestSubRealtimeResponse(packageName, cacheKey, adResponse)
            scope.launch {
                try {
                    val cacheFile = File(FileUtil.join(cacheFolder, "$cacheKey.json"))
                    // Creates the cache folder on the first write.
                    cacheFile.parentFile?.mkdirs()
                    cacheFile.writeText(
                        BobbleCoreSDK.moshi.adapter(AdResponse::class.java).toJson(adResponse)
                    )
                } catch (e: Exception) {
                    printLog("****putPackageBasedCache Error occurred while writing cache file for cacheKey: $cacheKey error: ${e.message}")
                }
            }
        } catch (e: Exception) {
            printLog("****putPackageBasedCache Error occurred while updating cache for packageName: $packageName, placementName: $placementName error: ${e.message}")
        } finally {
            printLog("****putPackageBasedCache Time taken for putPackageBasedCache: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * A new map is built and published instead of editing the current one, so a map already handed
     * out through latestSubRealtimeResponse is never changed after publication.
     */
    internal fun updateLatestSubRealtimeResponse(
        packageName: String,
        cacheKey: String,
        adResponse: AdResponse
    ) {
        responseUpdateLock.withLock {
            val time = System.currentTimeMillis()
            printLog("******updateLatestSubRealtimeResponse updating cache for packageName: $packageName, cacheKey: $cacheKey")
            try {
                // If we have cached response for this app, use it, else create a new cache
                val copyPrevRealtimeResponse = latestSubRealtimeResponse?.run {
                    if (this.first == packageName) {
                        LinkedHashMap<String, AdResponse>(this.second)
                    } else {
                        LinkedHashMap()
                    }
                } ?: LinkedHashMap()
                // For example, the pair ("a", {a_p1}) updated with ("a", "a_p2") becomes ("a",
                // {a_p1, a_p2}), while an update with ("b", "b_p1") becomes ("b", {b_p1}).
                copyPrevRealtimeResponse[cacheKey] = adResponse
                latestSubRealtimeResponse = Pair(packageName, copyPrevRealtimeResponse)
            } finally {
                printLog("******updateLatestSubRealtimeResponse Time taken for updateLatestSubRealtimeResponse: ${System.currentTimeMillis() - time}")
            }
        }
    }

    /**
     * Looks in the in-memory pair first, then in the JSON file, and promotes a file hit into
     * memory. Null arguments, a missing file or any exception, such as malformed JSON, give null.
     */
    private suspend fun getPackageBasedCache(
        packageName: String?,
        placementName: String?
    ): AdResponse? {
        val time = System.currentTimeMillis()
        try {
            if (packageName == null || placementName == null) {
                printLog("***getPackageBasedCache packageName : $packageName or placementName: $placementName hence returning")
                return null
            }
            val cacheKey = getCacheKey(packageName, placementName)
            // When the in-memory pair belongs to this package and holds this key, its entry is
            // returned. A missing key falls through to the file.
            latestSubRealtimeResponse?.let {
                if (it.first == packageName && it.second[cacheKey] != null) {
                    printLog("***getPackageBasedCache packageName : $packageName found in latestSubRealtimeResponse returning from there")
                    return it.second[cacheKey]
                } else {
                    printLog("***getPackageBasedCache packageName : $packageName not found in latestSubRealtimeResponse cause its not updated")
                }
            }
            val cacheFileName = "$cacheKey.json"
            val cacheFile = FileUtil.join(cacheFolder, cacheFileName)
            // The returns inside try still run the finally log before leaving.
            return withContext(Dispatchers.IO) {
                val file = File(cacheFile)
                if (!file.exists()) {
                    return@withContext null
                }
                val adResponse =
                    BobbleCoreSDK.moshi.adapter(AdResponse::class.java).fromJson(file.readText())
                if (adResponse != null) {
                    updateLatestSubRealtimeResponse(packageName, cacheKey, adResponse)
                }
                adResponse
            }
        } catch (e: Exception) {
            printLog("***getPackageBasedCache exception ${e.message}")
        } finally {
            printLog("***getPackageBasedCache Time taken for getPackageBasedCache: ${System.currentTimeMillis() - time}")
        }
        // Reached only after an exception was caught above, since every other path returns
        // earlier.
        printLog("***getPackageBasedCache returning null at last: ${System.currentTimeMillis() - time}")
        return null
    }

    /**
     * Runs the package filter on Default and returns a copy whose ads list keeps only the items
     * filterCampaignForPackageFilters accepted, in their original order.
     */
    private suspend fun filterCampaigns(
        adResponse: AdResponse,
        packageName: String?
    ): AdResponse {
        return withContext(Dispatchers.Default) {
            val filteredAds = mutableListOf<BobbleAdItem>()
            adResponse.ads.forEach { bobbleAdItem ->
                filterCampaignForPackageFilters(packageName, bobbleAdItem, filteredAds)
            }
            adResponse.copy(ads = filteredAds)
        }
    }

    /**
     * Entry point for ad requests. It logs the request under a fresh request id, routes by the
     * placement's strategy type, filters the result, publishes it on newAdsFlow and logs received
     * ads or an empty response. Failures are logged and rethrown to the caller.
     */
    suspend fun getCampaignAds(
        placementName: String,
        packageName: String?,
        duplicateAds: Boolean,
        timeout: Long
    ): AdResponse {
        val time = System.currentTimeMillis()
        try {
            printLog("getCampaignAds called for placementName: $placementName, packageName: $packageName")
            val placementId = PlacementIdProvider.getPlacementId(placementName)
            val reqId = UUID.randomUUID().toString()
            eventLogger.logInternalAdsRequested(
                placementId,
                adsRequestIdentifier = reqId
            )
            // When bobbleAdsKillSwitch is false, meaning the enableBobbleAds pref is not true, the
            // request fails before any strategy is tried.
            if (!bobbleAdsKillSwitch) {
                printLog("getCampaignAds Bobble ads killswitch is off")
                val ex = SmartSuggestionException(FetchError.CustomError("killswitch_off"))
                val error = ex.mapToAdsFailure()
                error.logAdsFailure(
                    eventLogger,
                    placementId,
                    reqId
                )
                throw ex
            }
            // A placement with no stored strategy uses the default-constructed AdFetchStrategy,
            // and that default's type decides the branch.
            val adFetchStrategy = adFetchStrategyMap[placementName]
                ?: AdFetchStrategy()
            printLog("getCampaignAds adFetchStrategy: $adFetchStrategy")
            // runCatching also catches the TimeoutCancellationException thrown by withTimeout.
            // getOrThrow rethrows it after the failure is logged, so callers still see the
            // timeout.
            val adResponse = runCatching {
                when (adFetchStrategy.type) {
                    "prefetchAppOpen" -> {
                        fetchSubRealtimeAds(
                            placementName,
                            packageName,
                            timeout,
                            placementId,
                            duplicateAds
                        )
                    }
                    "prefetchBackground" -> {
                        fetchPrefetchAds(
                            placementName,
                            timeout,
                            placementId,
                            duplicateAds
                        )
                    }
                    "realtime" -> {
                        fetchRealtimeAds(
                            placementName,
                            packageName,
                            timeout,
                            placementId,
                            duplicateAds
                        )
                    }
                    else -> {
                        // The fallback branch makes a single "tiles" load with a hard timeout and
                        // no cache fallback.
                        withTimeout(timeout) {
                            loadAds(
                                packageName,
                                placementId,
                                duplicateAds,
                                "tiles"
                            )
                        }
                    }
                }
            }.onFailure { e ->
                printLog("getCampaignAds Error occurred while fetching ads: ${e.message}")
                e.mapToAdsFailure().logAdsFailure(
                    eventLogger,
                    placementId,
                    reqId
                )
            }.getOrThrow()
            printLog("getCampaignAds ads fetched for placementName: $placementName, packageName: $packageName")
            val it = filterCampaigns(
                adResponse,
                packageName
            )
            // Emission runs even when the filtered list is empty, so collectors also receive empty
            // results.
            scope.launch {
                _newAdsFlow.emit(it)
            }
            // An empty list after filtering is logged as an empty_response failure, but it is
            // still returned rather than thrown.
            if (it.ads.isEmpty()) {
                val error = SmartSuggestionException(
                        FetchError.CustomError("empty_response")
                    ).mapToAdsFailure()
                error.logAdsFailure(
                    eventLogger,
                    placementId,
                    reqId
                )
                printLog("getCampaignAds ads fetched for placementName: $placementName, packageName: $packageName " + "is empty")
            } else {
                // Only local-cache responses carry a reason. Other sources are logged as "-1".
                val cacheReason = (it.responseSource as? ResponseSource.LocalCache)?.cacheReason
                    ?: "-1"
                eventLogger.logInternalAdsReceived(
                    placementId,
                    cacheAge = System.currentTimeMillis() - it.cacheTimestamp,
                    responseSource = it.responseSource.source,
                    adsSize = it.ads.size,
                    localCacheReason = cacheReason,
                    errorMessage = it.errorMessage,
                    adsRequestIdentifier = reqId
                )
                printLog("getCampaignAds ads fetched for placementName: $placementName, packageName: $packageName " + "is not empty with ad count ${it.ads.size}")
            }
            return it
        } finally {
            printLog("getCampaignAds Time taken for getCampaignAds: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * Order: await the call already in flight for this package and placement within the timeout,
     * then use the cached response, and only when neither exists make a realtime call within
     * whatever time is left.
     */
    private suspend fun fetchSubRealtimeAds(
        placementName: String,
        packageName: String?,
        timeout: Long,
        placementId: String,
        duplicateAds: Boolean
    ): AdResponse {
        val time = System.currentTimeMillis()
        printLog("**********fetchSubRealtimeAds fetching sub realtime ads for placement: $placementName, packageName: $packageName with timeout :$timeout")
        try {
            val callTime = System.currentTimeMillis()
            var e: Exception? = null
            // A null package gives no key, so there is no ongoing call and no cache, and control
            // goes straight to a realtime call made with a null package.
            val cacheKey = packageName?.let { getCacheKey(packageName, placementName) }
            // If an ongoing call exists, wait for its value within the timeout.
            val ongoingCallResult = withTimeoutOrNull<AdResponse?>(timeout) {
                try {
                    val ongoingCall: Deferred<AdResponse>? = cacheKey?.let { subRealtimeCalls[it] }
                    if (ongoingCall == null) {
                        printLog("**********fetchSubRealtimeAds no ongoing call was found}")
                        return@withTimeoutOrNull null
                    }
                    val result = ongoingCall.await()
                    printLog("**********fetchSubRealtimeAds ongoing call was found awaiting for that")
                    result
                } catch (ex: Exception) {
                    // A failed ongoing call is recorded so a cache fallback can be labelled
                    // "api_failure". A wait that merely timed out leaves e null, and the cache is
                    // labelled "prefetch_app_open_found".
                    e = ex
                    printLog(
                        "**********fetchSubRealtimeAds error occured in fetching onGoingCall ${ex.message}",
                        ex
                    )
                    null
                }
            }
            if (ongoingCallResult != null) {
                printLog("**********fetchSubRealtimeAds ongoing call was found, returning data from there}")
                return ongoingCallResult
            }
            printLog("**********fetchSubRealtimeAds ongoing call returned null}")
            val alternateAdResponse = getPackageBasedCache(packageName, placementName)
            if (alternateAdResponse == null) {
                printLog("**********fetchSubRealtimeAds previous cache was not found, try making realtime call}")
                // Time remaining so that the whole call still times out at the given timeout.
                val remainingTime = callTime + timeout - System.currentTimeMillis()
                printLog("**********fetchSubRealtimeAds timeout was: $timeout, time remaining: $remainingTime")
                // For example, with a timeout of 2000 ms and 1500 ms spent waiting, 500 ms remain.
                // At zero or less, withTimeout throws TimeoutCancellationException at once.
                if (remainingTime > 0L) {
                    printLog("**********fetchSubRealtimeAds making realtime call for placement: $placementName, packageName: $packageName")
                }
                return withTimeout(remainingTime) {
                    // The null uiType maps to "tiles" in getSupportedAdCreativeType.
                    getAdForRealtime(
                        placementName,
                        packageName,
                        placementId,
                        duplicateAds,
                        null
                    ).await()
                }
            }
            printLog("**********fetchSubRealtimeAds previous cache was found, returning data from there}")
            val exception = e
            return if (exception != null) {
                val fixException = exception.mapToAdsFailure()
                alternateAdResponse.copy(
                    cacheTimestamp = alternateAdResponse.cacheTimestamp,
                    responseSource = ResponseSource.LocalCache("api_failure"),
                    errorMessage = fixException.error.message
                )
            } else {
                alternateAdResponse.copy(
                    cacheTimestamp = alternateAdResponse.cacheTimestamp,
                    responseSource = ResponseSource.LocalCache("prefetch_app_open_found")
                )
            }
        } finally {
            printLog("**********fetchSubRealtimeAds Time taken for fetchSubRealtimeAds: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * If the last realtime call for this key is more recent than minIntervalInMs, the cached
     * response is returned when one exists. Otherwise a timed API call is made, and on failure the
     * cache is returned labelled with the failure cause, or the exception is rethrown.
     */
    private suspend fun fetchRealtimeAds(
        placementName: String,
        packageName: String?,
        timeout: Long,
        placementId: String,
        duplicateAds: Boolean
    ): AdResponse {
        val time = System.currentTimeMillis()
        printLog("********FETCH_REALTIME_ADS fetching realtime ads for placement: $placementName, packageName: $packageName with timeout :$timeout")
        try {
            var minTimeInterval: Long = 0
            val smartSuggestionConfig = placementConfigMap?.get(placementName)?.smartSuggestionConfig
            minTimeInterval = smartSuggestionConfig?.internalAdsFetchingStrategy?.minIntervalInMs ?: minTimeInterval
            // A null package yields a key such as "null_p1". getAdForRealtime never stamps a null
            // package, so lastCallTime is 0 and the API path is taken.
            val currentCacheKey = getCacheKey(packageName ?: "null", placementName)
            val lastCallTime = lastFetchRealtimeMap[currentCacheKey] ?: 0L
            // For example, with a minIntervalInMs of 60000 and a last call 30000 ms ago, the cache
            // is tried first. With no configured interval the minimum is 0, so the check never
            // passes.
            if ((System.currentTimeMillis() - lastCallTime) < minTimeInterval) {
                val cachedResponse = getPackageBasedCache(packageName, placementName)
                printLog("********FETCH_REALTIME_ADS looking for cache")
                cachedResponse?.let {
                    printLog("********FETCH_REALTIME_ADS found cache")
                    return it
                }
            }
            printLog("********FETCH_REALTIME_ADS going for API call")
            return withTimeout(timeout) {
                getAdForRealtime(
                    placementName,
                    packageName,
                    placementId,
                    duplicateAds,
                    smartSuggestionConfig?.uiType
                ).await()
            }
        } catch (e: Exception) {
            BobbleCoreSDK.crossAppInterface.logException(
                "ADS_EXCEPTION",
                SmartSuggestionException(
                    e.mapToAdsFailure().error,
                    e
                )
            )
            printLog("********FETCH_REALTIME_ADS Error occurred while fetching realtime ads: ${e.message}")
            // With a null package no cache can exist, so the exception is rethrown.
            if (packageName != null) {
                val alternateAdResponse =
                    getPackageBasedCache(packageName, placementName)
                val responseSource = if (e is TimeoutCancellationException) {
                    ResponseSource.LocalCache("timed_out")
                } else {
                    ResponseSource.LocalCache("api_failure")
                }
                if (alternateAdResponse != null) {
                    return alternateAdResponse.copy(
                        cacheTimestamp = alternateAdResponse.cacheTimestamp,
                        responseSource = responseSource,
                        errorMessage = e.mapToAdsFailure().error.message
                    )
                }
            }
            printLog("********FETCH_REALTIME_ADS Error occurred while fetching realtime ads and couldn't recover from cache: ${e.message}")
            throw e
        } finally {
            printLog("********FETCH_REALTIME_ADS Time taken for realtime ads: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * Order: last successful background prefetch for the placement, then the in-flight prefetch,
     * then a new prefetch awaited within the timeout. The package plays no part in this path.
     */
    private suspend fun fetchPrefetchAds(
        placementName: String,
        timeout: Long,
        placementId: String,
        duplicateAds: Boolean
    ): AdResponse {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "ongoing call found, returning", null))
        }
        lastSuccessfulPrefetch[placementName]?.let {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion", "last known successful prefetch was found, returning", null)
                )
            }
            val adResponse = it.copy(
                cacheTimestamp = it.cacheTimestamp,
                responseSource = ResponseSource.LocalCache("prefetch_background_found")
            )
            return adResponse
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trying out ongoing calls", null))
        }
        // A failed in-flight prefetch is rethrown by getOrThrow with no cache fallback. This await
        // is not bounded by the timeout.
        prefetchAds[placementName]?.let { ongoingCall ->
            runCatching {
                ongoingCall.await()
            }.onSuccess {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log("smart_suggestion", "last prefetch call was successful, returning", null)
                    )
                }
            }.getOrThrow()
        }?.let {
            return it
        }
        return withTimeout(timeout) {
            prefetchAdForAppType(
                placementName,
                placementId,
                duplicateAds
            ).await()
        }
    }

    /**
     * Delegates to MintAdFetchManager and turns a null result into an empty list.
     */
    suspend fun getMintCampaignAds(
        placementName: String,
        packageName: String?,
        timeout: Long
    ): List<MiAdSuggestionItem> {
        return mintAdFetchManager.getCampaignAds(placementName, packageName, timeout).orEmpty()
    }

    /**
     * Starts a background load with no package for the placement, records its start time and
     * registers its Deferred under prefetchLock. The Deferred is returned for callers that want to
     * await it.
     */
    fun prefetchAdForAppType(
        placementName: String,
        placementId: String,
        duplicateAds: Boolean
    ): Deferred<AdResponse> {
        prefetchLock.withLock {
            // The stamp is taken before the call runs, so a failed prefetch still counts toward
            // the interval that onPrefetchAds checks.
            lastFetchPrefetchMap[placementName] = System.currentTimeMillis()

            val deferredCall = scope.async {
                var supportedUiType = "tiles"
                val placementItem = placementConfigMap?.get(placementName)
                if (placementItem != null) {
                    supportedUiType =
                        getSupportedAdCreativeType(placementItem.smartSuggestionConfig?.uiType)
                            ?: "tiles"
                }
                val adResponse = runCatching {
                    loadAds(
                        null,
                        placementId,
                        duplicateAds,
                        supportedUiType
                    )
                }.onSuccess {
                    // Only successes are remembered, and lastSuccessfulPrefetch then serves later
                    // fetchPrefetchAds calls.
                    lastSuccessfulPrefetch[placementName] = it
                }.getOrThrow()
                // Removal happens only on success. After a failure, getOrThrow has already thrown,
                // so the failed Deferred stays registered and a later await rethrows that failure.
                prefetchAds.remove(placementName)
                adResponse
            }
            prefetchAds[placementName] = deferredCall
            return deferredCall
        }
    }

    private val prefetchLock = ReentrantLock()

    /**
     * Runs on the single-thread dispatcher. After the Mint prefetch, it starts background
     * prefetches for enabled "prefetchBackground" placements whose interval has passed, without
     * awaiting them.
     */
    fun onPrefetchAds() = scope.launch(singleThreadDispatcher) {
        mintAdFetchManager.onPrefetchAds()
        val killSwitchEnabled =
            SmartSuggestionPrefs.enableBobbleAds.getOnce() ?: false
        if (!killSwitchEnabled) {
            return@launch
        }
        adFetchStrategyMap.forEach {
            if (it.value.type != "prefetchBackground") return@forEach
            // Only an explicit false skips a placement; a placement missing from the map is still
            // prefetched.
            if (isInternalAdsEnabled[it.key] == false) {
                return@forEach
            }
            val lastPrefetchTime = lastFetchPrefetchMap[it.key] ?: 0L
            val timeDiff = System.currentTimeMillis() - lastPrefetchTime
            // For example, with minIntervalInMs 600000 and the last prefetch 300000 ms ago, the
            // placement is skipped unless disableCache is true.
            if (!disableCache && timeDiff <= it.value.minIntervalInMs) {
                return@forEach
            }
            val placementId =
                PlacementIdProvider.getPlacementId(it.key)
            // The placement's enableEcpmOrdering setting is passed in the duplicateAds position of
            // prefetchAdForAppType.
            val enableEcpmOrdering =
                placementConfigMap?.get(it.key)?.smartSuggestionConfig?.mediationAlgoSettings?.enableEcpmOrdering == true
            prefetchAdForAppType(
                it.key,
                placementId,
                enableEcpmOrdering
            )
        }

    }

    /**
     * For an enabled placement, "prefetchAppOpen" starts a realtime call when its interval has
     * passed and otherwise loads the cache into memory; "realtime" only loads the cache into
     * memory. Other strategy types do nothing.
     */
    private suspend fun onApplicationOpenedInternal(it: PackageConfigs) {
        val time = System.currentTimeMillis()
        try {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion",
                        "working on precaching of packageName: ${it.packageName}  placement: ${it.placementName}",
                        null
                    )
                )
            }
            printLog("**************onApplicationOpenedInternal working on precaching of packageName: ${it.packageName}  placement: ${it.placementName}")
            val placementName = it.placementName
            val smartSuggestionConfig = it.smartSuggestionConfig
            val internalAdsEnabled =
                isInternalAdsEnabled[placementName] ?: false
            val cacheKey = getCacheKey(it.packageName, placementName)
            if (!internalAdsEnabled) {
                return
            }
            val adFetchStrategy = adFetchStrategyMap[placementName]
            if (adFetchStrategy == null) {
                printLog("**************onApplicationOpenedInternal adFetchStrategy was found null for placementName: $placementName")
                return
            }
            printLog("**************onApplicationOpenedInternal adFetchStrategy: ${adFetchStrategy.type} placementName: $placementName")
            when (adFetchStrategy.type) {
                "prefetchAppOpen" -> {
                    val lastCallTime = lastFetchSubRealtimeMap[cacheKey] ?: 0L
                    val enableEcpmOrdering =
                        smartSuggestionConfig?.mediationAlgoSettings?.enableEcpmOrdering == true
                    val currentTime = System.currentTimeMillis()
                    // If the diff is more than min time interval, we make a call on opening of the said app and refresh the cache
                    if (currentTime - lastCallTime > adFetchStrategy.minIntervalInMs || disableCache) {
                        if (disableCache) {
                            printLog("**************onApplicationOpenedInternal making api call on opening of ${it.packageName} due to disable cache is true")
                        }
                        // The call is not awaited, so this loop moves on at once. Its result or
                        // failure reaches callers through the Deferred stored in subRealtimeCalls,
                        // and this catch covers only exceptions thrown while starting it.
                        scope.launch {
                            printLog("**************onApplicationOpenedInternal making api call on opening of ${it.packageName} uiType: ${smartSuggestionConfig?.uiType}")
                            val placementId = PlacementIdProvider.getPlacementId(placementName)
                            try {
                                getAdForRealtime(
                                    placementName,
                                    it.packageName,
                                    placementId,
                                    enableEcpmOrdering,
                                    smartSuggestionConfig?.uiType
                                )
                            } catch (e: Throwable) {
                                printLog(
                                    "**************onApplicationOpenedInternal error after api call ${e.message}",
                                    e
                                )
                            }
                        }
                    } else {
                        printLog("**************onApplicationOpenedInternal not making an api call for packageName: ${it.packageName} placementName: ${it.placementName} because minTimeInterval (${adFetchStrategy.minIntervalInMs}) is not over with lastCallTime: $lastCallTime and currentTime: $currentTime")
                        // Otherwise only load the existing cache for this placement
                        getPackageBasedCache(it.packageName, it.placementName)
                    }
                }

                "realtime" -> {
                    // Warms the in-memory map from the file so the next fetchRealtimeAds cache
                    // lookup avoids disk.
                    getPackageBasedCache(it.packageName, it.placementName)
                }
            }
        } finally {
            printLog("**************onApplicationOpenedInternal config : $it Time taken for onApplicationOpenedInternal: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * For example, "detailsCardV2" gives "detailsCard", "productsCard" and "detailedTilesCard"
     * pass through unchanged, and null or any other value gives "tiles". The result is never null.
     */
    private fun getSupportedAdCreativeType(uiType: String?): String? {
        return when (uiType) {
            "productsCard" -> {
                uiType
            }

            "detailsCard", "detailsCardV2" -> {
                "detailsCard"
            }

            "detailedTilesCard" -> {
                uiType
            }

            else -> {
                "tiles"
            }
        }
    }

    /**
     * Each call gets a new request id shared by every item it returns. A null package or creative
     * type is sent as an empty string, and each ad's index is its position in the response.
     */
    suspend fun loadAds(
        packageName: String?,
        placementId: String,
        duplicateAds: Boolean,
        adCreativeType: String?
    ): AdResponse {
        val reqId = UUID.randomUUID().toString()
        val campaignAdResult: QuickSearchNetwork.CampaignAdsResult =
            QuickSearchNetwork.createNetwork(
                enableV5AdsApi
            ).getCampaignAds(
                packageName.orEmpty(),
                placementId,
                duplicateAds,
                adCreativeType.orEmpty(),
                disableCache
            )
        val items = campaignAdResult.campaignAdsResponseV4.ads.mapIndexed { index, it ->
            BobbleAdItem(it, index, placementId, reqId)
        }
        val fixedPositions: List<FixedPosition> =
            campaignAdResult.campaignAdsResponseV4.fixedPositions
        return AdResponse(
            items,
            fixedPositions,
            campaignAdResult.timestamp,
            campaignAdResult.responseSource
        )
    }

    /**
     * Ignores a repeat open of the same package within RECENT_CALL_TIME_MS. Otherwise it notifies
     * the Mint manager and queues app-open precaching for each placement listing this package.
     */
    fun onApplicationOpened(packageName: String, isKeyboardEnabled: Boolean) {
        val time = System.currentTimeMillis()
        printLog("************onApplicationOpened called on package name : $packageName")
        try {
            // For example, reopening "com.app" 10 minutes after its last handled open is ignored,
            // while after 16 minutes, or for another package, it proceeds.
            if (packageName == lastAppOpened && (System.currentTimeMillis() - lastOpenedTimeStamp) < RECENT_CALL_TIME_MS) {
                printLog("************onApplicationOpened called on same package name : $packageName within 15 mins, hence returning")
                return
            }
            // Stamped before the enable checks, so an open that the kill switch or toggle stops
            // still suppresses repeats for 15 minutes.
            lastOpenedTimeStamp = System.currentTimeMillis()
            lastAppOpened = packageName
            mintAdFetchManager.onApplicationOpened(packageName)
            scope.launch(singleThreadDispatcher) {
                val killSwitchEnabled =
                    SmartSuggestionPrefs.enableBobbleAds
                        .getOnce() ?: false
                if (!killSwitchEnabled) {
                    printLog("************onApplicationOpened Bobble ads killswitch is off hence returning")
                    return@launch
                }
                // Checks for toggle value
                if (DirectAdsSDK.adsAppInterface.isValidSmartSuggestionConfiguration(
                        BobbleCoreSDK.applicationContext,
                        true
                    ) != null
                ) {
                    printLog("************onApplicationOpened Bobble ads toggle is off hence returning")
                    return@launch
                }
                val packageConfigs = getPackageConfigs(packageName)
                printLog("************onApplicationOpened number of placements on packageName: $packageName is ${packageConfigs.size}")
                // Placements are handled one after another on the single-thread dispatcher. Each
                // only starts its network call, so the loop does not wait for responses.
                packageConfigs.forEach {
                    onApplicationOpenedInternal(it)
                }
            }
        } finally {
            printLog("************onApplicationOpened Time taken for onApplicationOpened: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * Persists the app-open timestamps, which init restores when the in-memory map is empty.
     */
    fun onKbClose() {
        BobbleCoreSDK.applicationScope.launch {
            SmartSuggestionPrefs.lastPrefetchAppOpenTime
                .put(lastFetchSubRealtimeMap)
        }
    }

    /**
     * Returns one entry per placement whose packageLists contains the package, or an empty list
     * when no config has been loaded yet.
     */
    private fun getPackageConfigs(packageName: String): List<PackageConfigs> {
        val packageAndPlacementNames = placementConfigMap?.let {
            val keys = it.keys
            val listOfAds = mutableListOf<PackageConfigs>()
            keys.forEach { placementName ->
                val placementItem = it[placementName]
                if (placementItem != null) {
                    if (placementItem.packageLists?.containsKey(packageName) == true) {
                        listOfAds.add(
                            PackageConfigs(
                                packageName,
                                placementName,
                                placementItem.smartSuggestionConfig
                            )
                        )
                    }
                }
            }
            listOfAds
        } ?: kotlin.run {
            printLog(
                "************************getPackageConfigs placementConfigMap was found null when " +
                        "trying to prefetch ads on application open in packageName : $packageName"
            )
            emptyList()
        }
        return packageAndPlacementNames
    }

    /**
     * After scope.cancel, launches on the scope do not run and in-flight fetches are cancelled.
     * The cleared maps reset the interval checks to allow immediate calls.
     */
    fun destroy() {
        mintAdFetchManager.destroy()
        scope.cancel()
        lastFetchPrefetchMap.clear() //Last prefetch AdTypes timestamps
        lastSuccessfulPrefetch.clear() // Last successful prefetched AdTypes
        lastFetchSubRealtimeMap.clear()
    }

    /**
     * With a package, it stamps both interval maps, registers a lazily started Deferred under the
     * cache key, then starts it. On success the response is cached and the entry removed. On
     * failure the cached response is stored again labelled "api_failure", and the exception is
     * still thrown.
     */
    internal fun getAdForRealtime(
        placementName: String,
        packageName: String?,
        placementId: String,
        duplicateAds: Boolean,
        uiType: String?
    ): Deferred<AdResponse> {
        val time = System.currentTimeMillis()
        try {
            val supportedUiType = getSupportedAdCreativeType(uiType)
            printLog("**getAdForRealtime fetching realtime ads for placement: $placementName, packageName: $packageName, uiType: $uiType  ")
            // Calls with a null package are not stamped, registered or cached, and a failure
            // reaches the caller with no fallback.
            if (packageName == null) {
                return scope.async {
                    printLog("**getAdForRealtime packageName is null hence making api call with null packageName")
                    loadAds(
                        null,
                        placementId,
                        duplicateAds,
                        supportedUiType
                    )
                }
            }
            val cacheKey = getCacheKey(packageName, placementName)
            // Both timestamps are set before the request, so a failed call still delays the next
            // app-open or realtime refetch for its interval.
            lastFetchSubRealtimeMap[cacheKey] =
                System.currentTimeMillis()
            lastFetchRealtimeMap[cacheKey] =
                System.currentTimeMillis()
            // LAZY start lets the Deferred be registered in subRealtimeCalls before its body can
            // run.
            val deferredRealtimeCall = scope.async(start = CoroutineStart.LAZY) {
                val adResponse = runCatching {
                    loadAds(
                        packageName,
                        placementId,
                        duplicateAds,
                        supportedUiType
                    )
                }
                adResponse.onSuccess {
                    printLog("**getAdForRealtime api call succeeded updating cache for packageName: $packageName, placementName: $placementName")
                    // The cache is written before the map entry is removed, so a caller that
                    // misses the Deferred still finds the new response in memory.
                    putPackageBasedCache(packageName, placementName, it)
                    subRealtimeCalls.remove(cacheKey)
                }
                val exception = adResponse.exceptionOrNull()
                if (exception == null) {
                    val ads = runCatching { adResponse.getOrThrow() }
                    ads.exceptionOrNull()?.let { e ->
                        printLog("**getAdForRealtime ads.getOrThrow() failed for packageName: $packageName, placementName: $placementName with error ${e.message}")
                    }
                    return@async ads.getOrThrow()
                }
                BobbleCoreSDK.crossAppInterface.logException(
                    "ADS_EXCEPTION",
                    SmartSuggestionException(
                        exception.mapToAdsFailure().error,
                        exception
                    )
                )
                printLog("**getAdForRealtime api call failed for packageName: $packageName, placementName: $placementName with error ${exception.message}")
                // Without a cached response, the original exception is thrown and nothing is
                // stored.
                val alternateAdResponse =
                    getPackageBasedCache(packageName, placementName)
                        ?: throw exception.apply {
                            printLog("**getAdForRealtime getPackageBasedCache returned null for packageName: $packageName, placementName: $placementName")
                        }
                val newAdResponse = alternateAdResponse.copy(
                    responseSource = ResponseSource.LocalCache("api_failure"),
                    errorMessage = exception.mapToAdsFailure().error.message
                )
                // The relabelled copy replaces the cache entry, so later cache hits carry the
                // "api_failure" source and error message until a successful call overwrites them.
                putPackageBasedCache(packageName, placementName, newAdResponse)
                throw exception
            }
            // The deferred is registered before the async body starts, and it is removed only on
            // success. A failed call stays here, so a later fetchSubRealtimeAds await rethrows
            // that failure and falls back to the cache labelled "api_failure".
            subRealtimeCalls[getCacheKey(packageName, placementName)] = deferredRealtimeCall
            deferredRealtimeCall.start()
            return deferredRealtimeCall
        } finally {
            printLog("**getAdForRealtime Time taken for realtime ads: ${System.currentTimeMillis() - time}")
        }
    }

    /**
     * Adds the item to adsList unless it is excluded. The current package being in
     * currentPackageFilters.blacklisted drops it at once; otherwise the installed-package rules in
     * packageFilters decide.
     */
    internal fun filterCampaignForPackageFilters(
        it: String?,
        bobbleAdItem: BobbleAdItem,
        adsList: MutableList<BobbleAdItem>
    ) {
        if (it != null && it.isNotEmpty()) {
            bobbleAdItem.campaignAdModel.currentPackageFilters?.blacklisted?.forEach { packageName ->
                if (packageName == it) {
                    return
                }
            }
        }
        val packageFilters = bobbleAdItem.campaignAdModel.packageFilters
        if (packageFilters != null) {
            // No filter lists means no restriction, so the item is kept.
            if (packageFilters.blacklisted.isNullOrEmpty() && packageFilters.whitelisted.isNullOrEmpty()) {
                adsList.add(bobbleAdItem)
            } else {
                // For example, with blacklisted [a, b] and neither installed, the item is kept.
                // With whitelisted [c] and c installed, it is kept. With an empty blacklist and a
                // whitelist whose apps are not installed, it is dropped.
                val noBlacklistedInstalled = packageFilters.blacklisted?.let { list ->
                    list.isNotEmpty() && list.none { packageName -> isPackageInstalled(packageName) }
                } ?: false
                val whitelistedInstalled =
                    packageFilters.whitelisted?.any { packageName -> isPackageInstalled(packageName) } ?: false
                if (noBlacklistedInstalled || whitelistedInstalled) {
                    adsList.add(bobbleAdItem)
                }
            }
        } else {
            adsList.add(bobbleAdItem)
        }
    }

    /**
     * One placement that lists a package, together with that placement's config, as built by
     * getPackageConfigs for the app-open precaching loop.
     */
    data class PackageConfigs(
        val packageName: String,
        val placementName: String,
        val smartSuggestionConfig: SmartSuggestionConfig?
    )

}
