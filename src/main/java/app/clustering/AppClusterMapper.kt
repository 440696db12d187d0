/*
 * Maps each app package to weighted cluster names, fetched from a server, cached in a JSON file
 * and backed by categories taken from ads. initialize loads the cached file into clusters and
 * starts collecting the ad flow into packageCategories. startClusterSync syncs every installed
 * package under the server-time and cooldown rules, while updateClustersForPackage runs a dirty
 * sync that only fills in packages with no entry. getPackageClusters reads both maps. Call
 * initialize before any sync, since it replaces clusters with the file's contents.
 */
package app.clustering

import android.content.Context
import app.prefs.SmartSuggestionPrefs
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.user_preference.api.ClusterRetrofitInstance
import com.quadarix.smart_suggestions.user_preference.model.ClusterPostBody
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class AppClusterMapper(
    context: Context,
    private val scope: CoroutineScope,
    private val installedAppsProcessor: InstalledAppsTracker,
    private val newAdsFlow: Flow<List<SmartSuggestionItem>>,
) {
    companion object {
        private const val LOG_MODULE = "upe_cluster_mapper"
        /**
         * Six hours, 21,600 seconds, used when the settings give no cooldown.
         */
        private const val DEFAULT_CALL_COOLDOWN_SECODNS: Long = 6 * 60 * 60
    }

    data class ClusterEntry(val name: String, val score: Float) {
        override fun toString(): String {
            // Prints an entry with name "games" and score 0.8 as "games:0.8".
            return "$name:$score"
        }
    }

    /**
     * Makes initialize run its body once; later calls return at once.
     */
    private var started = false
    /**
     * Context for launched work: the handler logs uncaught exceptions, and the work runs on
     * Dispatchers.Default.
     */
    private val coroutineScope = CoroutineExceptionHandler { _, exception ->
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_engine", "something went wrong", exception))
        }
    } + Dispatchers.Default

    private val mutex = Mutex()
    private val filePath = FileUtil.join(context.filesDir, "clusters", "app_mapping.json")

    /**
     * Moshi type for Map<String, Map<String, Float>>; the inner value uses the boxed Float class
     * because generic type arguments cannot be primitive.
     */
    private val mapType: ParameterizedType =
        Types.newParameterizedType(
            Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType)
        )

    /**
     * Sends each package with its list position, e.g. ["a", "b"] becomes {a=0, b=1}. The
     * response's packageId indexes back into this list. If a name appears twice, the later index
     * wins, so ["a", "a"] becomes {a=1}.
     */
    private fun buildPostBody(packageNames: List<String>): ClusterPostBody {
        val packageIndexMap = mutableMapOf<String, Int>()
        packageNames.forEachIndexed { index, name ->
            packageIndexMap[name] = index
        }
        return ClusterPostBody(packageIndexMap)
    }

    private suspend fun getCoolDownSeconds(): Long {
        val settings = SmartSuggestionPrefs.userPersonalisationSettings.getOnce()
        return settings?.clustersApiCoolDownTimeInSec ?: DEFAULT_CALL_COOLDOWN_SECODNS
    }

    private suspend fun getLastUpdatedSeconds(): Long {
        val settings = SmartSuggestionPrefs.userPersonalisationSettings.getOnce()
        return settings?.clustersLastUpdatedTimeInSec ?: 0L
    }

    /**
     * Package name to cluster name to score. It is read by getPackageClusters and replaced as a
     * whole by initialize and by each successful sync.
     */
    private var clusters: Map<String, Map<String, Float>> = emptyMap()

    private suspend fun syncClusters(packageNames: Collection<String>, isDirty: Boolean) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "trying to update clusters: isDirty: $isDirty", null))
        }
        // Only one sync runs at a time; concurrent requests are dropped
        if (!mutex.tryLock()) {
            return
        }
        try {
            // A dirty sync never forces. Otherwise it forces when the server's last update is
            // newer than the last recorded API call.
            val isForceUpdate = if (isDirty) {
                false
            } else {
                // The server time is stored in seconds and scaled to milliseconds to match the
                // client timestamp. For example, 1,000 s gives 1,000,000 ms, which is newer than a
                // client time of 900,000 ms, so the update is forced.
                val lastServerUpdated = getLastUpdatedSeconds() * 1000
                val lastClientUpdated = SmartSuggestionPrefs.lastClusterApiCallTimestamp
                    .getOnce() ?: 0L
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            LOG_MODULE,
                            "lastServerUpdated: $lastServerUpdated, lastClientUpdated: $lastClientUpdated",
                            null
                        )
                    )
                }
                lastServerUpdated > lastClientUpdated
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "isForceUpdate: $isForceUpdate", null))
            }
            // A forced update refetches every given package; otherwise only packages with no
            // cached entry are requested.
            val missingPackages = packageNames.filterTo(mutableListOf()) { packageName ->
                if (isForceUpdate) {
                    true
                } else {
                    packageName !in clusters
                }
            }

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "missing apps count: ${missingPackages.size}", null))
            }
            // Nothing to fetch: the finally block still releases the lock, and no timestamp is
            // written.
            if (missingPackages.isEmpty()) {
                return
            }
            // The cooldown only limits plain syncs; dirty and forced syncs go straight to the
            // server.
            if (!isDirty && !isForceUpdate) {
                val lastCheckedSeconds =
                    SmartSuggestionPrefs.lastClusterApiCallTimestamp.getOnce() ?: 0L
                val coolingTime = getCoolDownSeconds() * 1000L
                // With the default cooldown, the call is allowed only once more than 21,600,000 ms
                // have passed since the stored timestamp. If no timestamp is stored it counts as
                // 0, so the first call goes through.
                val canApiBeHit = System.currentTimeMillis() - lastCheckedSeconds > coolingTime
                if (!canApiBeHit) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "can't make API call now, returning", null))
                    }
                    return
                }
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "fetching cluster information from server", null))
            }
            val postBody = buildPostBody(missingPackages)
            val clusterResponse = ClusterRetrofitInstance.getApi().getClusterInformation(postBody)
            if (clusterResponse.isSuccess) {
                val response = clusterResponse.value as GetClusterResponse
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(LOG_MODULE, "fetching cluster success: ${response.clusters?.size ?: 0}", null)
                    )
                }
                // Starts from the current map, so entries for packages that were not requested are
                // kept, and fetched packages overwrite their old entries.
                val mutableMap = LinkedHashMap<String, Map<String, Float>>()
                mutableMap.putAll(clusters)
                response.clusters.orEmpty().forEach {
                    // Maps packageId back to the name sent in the post body, and normalizes
                    // cluster keys with CategoryName.normalize before storing them.
                    mutableMap[missingPackages[it.packageId]] = it.clusters.mapKeys { m ->
                        CategoryName.normalize(m.key)
                    }
                }
                clusters = mutableMap

                // Persists the merged map so that the next initialize can load it.
                withContext(Dispatchers.IO) {
                    FileUtil.write(
                        filePath,
                        BobbleCoreSDK.moshi
                            .adapter<Map<String, Map<String, Float>>>(mapType)
                            .toJson(mutableMap)
                    )
                }
            } else {
                val exception = (clusterResponse.value as BobbleResult.Failure).exception
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(LOG_MODULE, "fetching cluster failure", exception))
                }
            }
            // The timestamp is recorded even after a failed call, so a failure also waits out the
            // cooldown, except a failed forced update, which is retried. Dirty syncs never touch it.
            if (!isDirty && (clusterResponse.isSuccess || !isForceUpdate)) {
                SmartSuggestionPrefs.lastClusterApiCallTimestamp
                    .put(System.currentTimeMillis())
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Package name to categories from the latest ad list, used only when clusters has no entry for
     * that package.
     */
    private var packageCategories: Map<String, List<String>> = emptyMap()
    private fun buildCategoryMap(allSmartSuggestionItem: List<SmartSuggestionItem>) {
        val calsaRen = mutableMapOf<String, List<String>>()
        // Skips items with a null package or with null or empty categories. For a repeated
        // package, the last item wins.
        allSmartSuggestionItem.forEach { item ->
            item.packageName?.let { packageName ->
                item.categories?.ifEmpty { null }?.let { categories ->
                    calsaRen[packageName] = categories
                }
            }
        }
        packageCategories = calsaRen
    }


    /**
     * Runs a non-dirty sync over all installed packages. If another sync holds the lock, this one
     * returns without doing anything.
     */
    fun startClusterSync(): Job {
        return scope.launch(coroutineScope) {
            syncClusters(installedAppsProcessor.getInstalledPackages(), false)
        }
    }

    fun getPackageClusters(packageName: String): List<ClusterEntry> {
        // A server entry takes precedence: {"games" to 0.8} gives [games:0.8]. Without one, each
        // ad category gets score 1.0, and an unknown package gives an empty list.
        return clusters[packageName]?.map {
            ClusterEntry(it.key, it.value)
        } ?: packageCategories[packageName].orEmpty().map {
            ClusterEntry(it, 1.0f)
        }
    }

    suspend fun initialize() {
        if (started) {
            return
        }
        started = true
        scope.launch(coroutineScope) {
            // collectLatest hands over each new ad list, which rebuilds packageCategories from
            // scratch.
            newAdsFlow.collectLatest {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(LOG_MODULE, "new ads received, updating missing clusters", null)
                    )
                }
                buildCategoryMap(it)
            }
        }

        // A missing file, unreadable JSON or any I/O error all leave clusters empty.
        clusters = try {
            withContext(Dispatchers.IO) {
                val text = FileUtil.readFile(filePath)
                if (text != null) {
                    try {
                        BobbleCoreSDK.moshi
                            .adapter<Map<String, Map<String, Float>>>(mapType)
                            .fromJson(text)
                    } catch (ignore: Exception) {
                        null
                    }
                } else {
                    null
                }
            } ?: emptyMap()
        } catch (ignore: Throwable) {
            emptyMap()
        }

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(LOG_MODULE, "cluster mapper initiated, found ${clusters.size} apps", null)
            )
        }
    }

    /**
     * Dirty mode skips the cooldown and the timestamp, but it fetches the package only if clusters
     * has no entry for it yet.
     */
    suspend fun updateClustersForPackage(packageName: String) {
        syncClusters(listOf(packageName), true)
    }
}
