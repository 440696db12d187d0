/*
 * Applies a server settings JSON to local stores in one background coroutine. applySettings reads
 * known top-level keys in a fixed order. It writes flags, counts and JSON text into
 * SmartSuggestionPrefs, AdsPlacementStore and PlacementConfigStore, passes data URLs to fetchData,
 * and publishes cluster file URLs on two shared flows that other code collects. Each flow replays
 * its latest value, so a collector that subscribes late still gets the most recent URL.
 * mintAdsPlacementIds and internalAdsPlacementIds both write to AdsPlacementStore, and the
 * internal ids are always written last.
 */
package app.adsettings

import app.placement.PlacementConfigStore
import app.prefs.AdsPlacementStore
import app.prefs.DummyAdStore
import app.prefs.SmartSuggestionPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Carries the suggestedClustersFileUrl value from calsaRenSettings. With replay 1 and no extra
 * buffer, a new emit replaces the cached URL. When no collector is active, emit returns at once.
 */
private val adsEvents = MutableSharedFlow<String>(replay = 1)
val adsEventsFlow: SharedFlow<String> = adsEvents
/**
 * Carries the trendingClustersFileUrl value from calsaRenSettings, with the same replay-1
 * behaviour as adsEvents.
 */
private val clustersEvents = MutableSharedFlow<String>(replay = 1)
val clustersEventsFlow: SharedFlow<String> = clustersEvents

/**
 * Both the appSearchSuggestions dataURL and suggestedAppsDataURL come through here. If both keys
 * are present, two downloads are requested in sequence, the appSearchSuggestions one first.
 */
private suspend fun fetchData(url: String) {
    DummyAdStore.downloadAdList(url)
}


/**
 * Every top-level key is handled on its own. A missing key leaves the stored value as it was, and
 * a malformed key is logged without stopping the keys after it. Joining the returned Job waits for
 * the inner launch blocks and the placement-id write but not for the image preloading started on
 * applicationScope, because that is not its child.
 */
fun applySettings(response: JSONObject): Job {
    // The child launch blocks below inherit this IO context, and the returned Job completes only
    // after they finish.
    return BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {

        // has() is also true for a key whose value is JSON null, so getJSONObject then throws and
        // the catch below logs it.
        if (response.has("internalAdsSettings")) {
            try {
                val internalAds = response.getJSONObject("internalAdsSettings")

                // The inner catch keeps a bad "enable" value from reaching the outer catch. For
                // example, "enable": "yes" fails getBoolean, while "TRUE" passes because org.json
                // accepts the strings true and false in any case.
                if (internalAds.has("enable")) {
                    try {
                        val enable = internalAds.getBoolean("enable")
                        SmartSuggestionPrefs.enableBobbleAds.put(enable)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // The object is stored as its serialized text, so readers of autoCappingStaleAdsSettings
        // must parse it again.
        if (response.has("autoCappingStaleAdsSettings")) {
            try {
                val rule = response.getJSONObject("autoCappingStaleAdsSettings")
                SmartSuggestionPrefs.autoCappingStaleAdsSettings.put(
                    rule.toString()
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("appSearchSuggestions")) {
            try {
                val adsDaoSettings = response.getJSONObject("appSearchSuggestions")
                if (adsDaoSettings.has("suggestedAppDetails")) {
                    val suggestedAppDetails =
                        adsDaoSettings.getJSONArray("suggestedAppDetails")
                    // Only the first array element is used. An empty array, or a first element
                    // without dataURL, skips the download without logging. A first element that is
                    // not an object throws and is logged.
                    if (suggestedAppDetails.length() > 0) {
                        val suggestedAppDetailsJSON =
                            suggestedAppDetails.getJSONObject(0)
                        if (suggestedAppDetailsJSON.has("dataURL")) {
                            val downloadUrl = suggestedAppDetailsJSON.getString("dataURL")
                            fetchData(downloadUrl)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                BLog.printStackTrace(e)
            }
        }

        // This is independent of appSearchSuggestions, so one response can trigger two fetches.
        if (response.has("suggestedAppsDataURL")) {
            try {
                val url = response.getString("suggestedAppsDataURL")
                fetchData(url)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("mintAdsPlacementIds")) {
            try {
                val adUnitIds = response.getJSONObject("mintAdsPlacementIds")
                // This starts on applicationScope rather than as a child, so it is not cancelled
                // with the returned Job. It is awaited, so internalAdsPlacementIds, written to the
                // same store below, lands after it.
                BobbleCoreSDK.applicationScope.launch {
                    AdsPlacementStore.data.put(adUnitIds.toString())
                }.join()
            } catch (e: java.lang.Exception) {
                BLog.printStackTrace(e)
            }
        }

        // enable and maxAdsPerRequest each have their own try, so a bad enable value still lets
        // maxAdsPerRequest be stored.
        if (response.has("miAdsSettings")) {
            try {
                val miAds = response.getJSONObject("miAdsSettings")
                if (miAds.has("enable")) {
                    try {
                        val enable = miAds.getBoolean("enable")
                        SmartSuggestionPrefs.enableMiAds.put(enable)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (miAds.has("maxAdsPerRequest")) {
                    try {
                        // org.json getInt coerces numbers and numeric strings. For example, 3.7
                        // becomes 3 and "4" becomes 4. No range check follows, so 0 or a negative
                        // count is stored unchanged.
                        val maxAdsPerRequest = miAds.getInt("maxAdsPerRequest")
                        SmartSuggestionPrefs.maxAdsPerRequest.put(
                            maxAdsPerRequest
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Stored as serialized text, like autoCappingStaleAdsSettings.
        if (response.has("webSearchSettings")) {
            try {
                val webSearchSettings = response.getJSONObject("webSearchSettings")
                SmartSuggestionPrefs.webSearchSettings.put(
                    webSearchSettings.toString()
                )
            } catch (e: java.lang.Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("calsaRenSettings")) {
            try {
                val smartSettings = response.getJSONObject("calsaRenSettings")

                // The whole calsaRenSettings object goes to the placement config before
                // the individual keys are read. A bad value in one of those keys does not affect
                // it.
                PlacementConfigStore.loadConfig(smartSettings.toString())

                // The server key enableV5AdsApiV2 is written to the enableV5AdsApi preference.
                if (smartSettings.has("enableV5AdsApiV2")) {
                    try {
                        val enable =
                            smartSettings.getBoolean("enableV5AdsApiV2")
                        SmartSuggestionPrefs.enableV5AdsApi.put(enable)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("v5AdHashExpiryDays")) {
                    try {
                        // No bounds are applied, so zero or negative day counts reach the
                        // preference as given.
                        val expiryDays = smartSettings.getInt("v5AdHashExpiryDays")
                        SmartSuggestionPrefs.v5AdHashExpiryDays.put(
                            expiryDays
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("enableCalsaRenDebugLogs")) {
                    try {
                        val enable =
                            smartSettings.getBoolean("enableCalsaRenDebugLogs")
                        SmartSuggestionPrefs.enableSmartSettingsDebugLogs.put(
                            enable
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("persistAdSettings")) {
                    try {
                        val persistAdSettings =
                            smartSettings.getJSONObject("persistAdSettings")
                        SmartSuggestionPrefs.persistsAdSettings.put(
                            persistAdSettings.toString()
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                // Read with getString and stored as raw text, without parsing it here.
                if (smartSettings.has("userPersonalisationGlobalSettings")) {
                    try {
                        val userPersonalisationJSON =
                            smartSettings.getString("userPersonalisationGlobalSettings")
                        SmartSuggestionPrefs.userPersonalisationSettings.put(
                            userPersonalisationJSON
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("suggestedClustersFileUrl")) {
                    try {
                        val suggestedClustersDownloadUrl =
                            smartSettings.getString("suggestedClustersFileUrl")
                        // The emit runs as a child coroutine, so a slow collector holding the
                        // buffer does not delay the remaining keys. The returned Job still waits
                        // for it.
                        launch {
                            adsEvents.emit(suggestedClustersDownloadUrl)
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("trendingClustersFileUrl")) {
                    try {
                        val trendingClustersDownloadUrl =
                            smartSettings.getString("trendingClustersFileUrl")
                        // Same pattern as the suggested clusters URL, but on clustersEvents.
                        launch {
                            clustersEvents.emit(trendingClustersDownloadUrl)
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("enableContactsFuzzySearch")) {
                    try {
                        val enableContactsFuzzySearch =
                            smartSettings.getBoolean("enableContactsFuzzySearch")
                        // This write runs in a child coroutine. It may land after writes that come
                        // later in this function, but it finishes before the returned Job
                        // completes.
                        launch {
                            SmartSuggestionPrefs.enableContactsFuzzySearch.put(
                                enableContactsFuzzySearch
                            )
                        }

                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (smartSettings.has("playStoreTypingStateCtaSettings")) {
                    try {
                        // The raw string is stored before any parsing, so a value that later fails
                        // to convert is still persisted.
                        val ctaJson = smartSettings.getString("playStoreTypingStateCtaSettings")
                        SmartSuggestionPrefs.playStoreTypingStateCtaSettings.put(ctaJson)

                        // Parsing and image preloading run on applicationScope. runCatching also
                        // catches failures thrown by preLoadImages, so none of them propagate.
                        BobbleCoreSDK.applicationScope.launch {
                            runCatching {
                                // A parse failure is recorded in LogKeeper and yields no settings
                                val cta = try {
                                    BobbleCoreSDK.moshi
                                        .adapter(PlayStoreTypingStateCtaSettings::class.java)
                                        .fromJson(ctaJson)
                                } catch (e: Exception) {
                                    // The conversion failure is recorded only while LogKeeper is
                                    // enabled. Otherwise it is dropped silently.
                                    if (LogKeeper.enabled) {
                                        LogKeeper.addLog(
                                            LogKeeper.Log("convert", e.message ?: "", null)
                                        )
                                    }
                                    null
                                }
                                // fromJson may yield null for a JSON null input, and in that case
                                // nothing is preloaded.
                                cta?.preLoadImages(BobbleCoreSDK.applicationContext)
                            }
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // This runs after the mintAdsPlacementIds write has been joined, so when both keys are
        // present, this put is the later of the two to AdsPlacementStore.
        if (response.has("internalAdsPlacementIds")) {
            try {
                val internalAdsPlacementIds =
                    response.getJSONObject("internalAdsPlacementIds")
                AdsPlacementStore.data.put(internalAdsPlacementIds.toString())
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
