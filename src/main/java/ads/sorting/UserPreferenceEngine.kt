/*
 * Keeps per-bucket category preference scores for the user and turns them into one weighted
 * category list. start() launches coroutines on engineContext that load stored preferences, watch
 * installs and follow the personalisation settings, which switch the engine on or off and rebuild
 * the buckets. Event methods run on the same context, return early while disabled, map a package
 * to clusters through clusterManager and pass them to every bucket. The state in preferenceData,
 * buckets and enabled is written from that context, but combinePreferences, dumpPreferences and
 * savePreferences read buckets from whatever coroutine or thread calls them.
 */
package ads.sorting

import android.content.Context
import ads.scoring.CategoryWeight
import ads.scoring.WeightAccumulator
import app.clustering.AppClusterMapper
import app.clustering.InstalledAppsTracker
import app.prefs.SmartSuggestionPrefs
import app.prefs.UserPreferenceStore
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.user_preference.bucket.AppClickBucket
import com.quadarix.smart_suggestions.user_preference.bucket.AppInstallBucket
import com.quadarix.smart_suggestions.user_preference.bucket.ServerDrivenBucket
import com.quadarix.smart_suggestions.user_preference.bucket.SuggestedAppsBucket
import com.quadarix.smart_suggestions.user_preference.bucket.TrendingClusterBucket
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import com.quadarix.smart_suggestions.user_preference.model.Source
import com.quadarix.smart_suggestions.user_preference.model.UserPreferenceData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserPreferenceEngine(
    private val context: Context,
    val scope: CoroutineScope,
    newAdsFlow: Flow<AdResponse>,
) {

    /**
     * Only logs the exception, and only when logging is on; it does not rethrow.
     */
    class EngineExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_engine",
                    "something went wrong",
                    exception
                )
            )
        }
    }

    // all engine work runs one at a time
    private val engineContext: CoroutineContext =
        EngineExceptionHandler() + Dispatchers.Default.limitedParallelism(1)

    /**
     * Asks for the ads permission and, through monitor, emits the package name of each newly
     * installed app.
     */
    private val storage = InstalledAppsTracker(context)
    /**
     * Gets the ad lists from newAdsFlow and resolves package names to scored clusters.
     */
    private val clusterManager =
        AppClusterMapper(context, scope, storage, newAdsFlow.map { it.ads })
    /**
     * Stored preferences keyed by bucket name; read only to seed buckets when createBucket builds
     * them.
     */
    private var preferenceData = UserPreferenceData(mapOf())
    /**
     * Live buckets keyed by their settings name; updateBuckets replaces this map as a whole.
     */
    private var buckets: Map<String, UserPreferenceBucket> = emptyMap()
    /**
     * Stays false until the settings flow emits a non-null value with enable set, so every event
     * method does nothing before that.
     */
    private var enabled = false
    /**
     * Permission request started in start(); install monitoring and cluster initialisation join it
     * first.
     */
    private var settingsJob: Job? = null

    /**
     * Picks the implementation by bucket name and seeds it with that name's stored preferences, or
     * an empty map. Unknown names give null, and updateBuckets drops them, so settings naming
     * "app_click" and an unknown name yield one bucket.
     */
    private fun createBucket(bucket: Bucket): UserPreferenceBucket? {
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "new bucket created: " + bucket.name, null
            )
        )
        return when (bucket.name) {
            "app_install" -> AppInstallBucket(bucket, preferenceData.preferences[bucket.name] ?: emptyMap())
            "app_click" -> AppClickBucket(bucket, preferenceData.preferences[bucket.name] ?: emptyMap())
            "server_driven" -> ServerDrivenBucket(bucket, context, scope, preferenceData.preferences[bucket.name] ?: emptyMap())
            "trending" -> TrendingClusterBucket(bucket, context, scope, preferenceData.preferences[bucket.name] ?: emptyMap())
            "suggested_app" -> SuggestedAppsBucket(bucket, scope, preferenceData.preferences[bucket.name] ?: emptyMap())
            else -> null
        }
    }

    /**
     * Refreshes the cluster mapping for the new package before reading its clusters, so the
     * package's clusters are known when they are read. An empty cluster list reaches no bucket.
     */
    private suspend fun onAppInstalled(packageName: String) =
        withContext(engineContext) {
            if (!enabled) return@withContext
            clusterManager.updateClustersForPackage(packageName)
            val clusters = clusterManager.getPackageClusters(packageName)
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_engine",
                    "onAppInstalled: $packageName, clusters: $clusters",
                    null
                )
            )
            if (clusters.isEmpty()) return@withContext
            buckets.values.forEach {
                it.applyPendingInteraction(clusters)
            }
        }

    /**
     * Overlays each live bucket's preferences on the stored map by bucket name, so stored entries
     * for names with no live bucket are kept. The write runs under NonCancellable so it finishes
     * even if the caller is cancelled, though the read before it can still be cancelled.
     */
    private suspend fun persistPreferences() {
        val data = UserPreferenceStore.complexData.getOnce()
            ?.preferences?.toMutableMap() ?: mutableMapOf()
        val map = buckets.mapValues { it.value.preferences }
        data.putAll(map)
        withContext(NonCancellable){
            UserPreferenceStore.complexData.put(UserPreferenceData(data))
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_engine",
                    "engine closed, saved data successfully",
                    null
                )
            )
        }
    }

    /**
     * Runs in the caller's context, not on engineContext.
     */
    suspend fun savePreferences() {
        persistPreferences()
    }

    /**
     * Persists first, so the scores of buckets about to be removed are saved before the map is
     * rebuilt.
     */
    private suspend fun updateBuckets(newBuckets: List<Bucket>) {
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "buckets updated",
                null
            )
        )
        persistPreferences()
        val oldBuckets = buckets
        buckets = newBuckets.mapNotNull {
            // Still reads the old map, because the assignment happens only after mapNotNull
            // finishes; a reused bucket keeps its in-memory scores and gets only the new settings.
            val bucket = buckets[it.name]
            bucket?.settings = it
            bucket ?: createBucket(it)
        }.associateBy {
            it.settings.name
        }
        // Flushes each old bucket whose name is not in the new map. Old {app_click, trending} and
        // new [app_click, suggested_app]: app_click is reused, suggested_app is created, trending
        // is flushed.
        oldBuckets.keys.forEach { bucketName ->
            if (buckets[bucketName] == null) {
                if (LogKeeper.enabled) LogKeeper.addLog(
                    LogKeeper.Log(
                        "upe_engine",
                        "bucket closed: $bucketName",
                        null
                    )
                )
                oldBuckets[bucketName]?.flush()
            }
        }
    }

    /**
     * The dump string, combined list included, is built only when logging is on, because it is an
     * argument inside the enabled check.
     */
    fun dumpPreferences() {
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "dumping preferences: ${
                    StringBuilder().apply {
                        buckets.forEach { bucket ->
                            appendLine()
                            append("----bucket: ${bucket.value.settings.name}")
                            bucket.value.preferences.forEach { (category, properties) ->
                                appendLine()
                                append("--------preference: ${category} - ${properties.score}")
                            }
                        }
                        appendLine()
                        append("combined user preferences: ${combinePreferences()
                            .sortedByDescending { it.weight }}")
                    }
                }", null))
    }

    /**
     * Sums score times bucket weightage per raw category and records one Source per contribution.
     * Example: "games" at 0.5 in a bucket weighted 2 and 0.3 in one weighted 1 gives 1.3 with two
     * sources.
     */
    fun combinePreferences(): List<CategoryWeight> {
        val map = mutableMapOf<String, WeightAccumulator>()
        buckets.forEach { bucket ->
            bucket.value.preferences.forEach { (category, properties) ->
                val item = map.getOrElse(category) { WeightAccumulator(0f, mutableListOf()) }
                item.score += (properties.score * bucket.value.settings.weightage)
                item.sources.add(
                    Source(bucket.value.settings.name, properties.originalTimestamp)
                )
                map[category] = item
            }
        }
        // Names are normalised only here, so two raw keys that normalise to the same name give two
        // separate entries.
        return map.map { (category, item) ->
            CategoryWeight(CategoryName.Normalizer.normalize(category), item.score, item.sources)
        }
    }

    /**
     * Everything is launched on the single-thread engineContext, so these child coroutines take
     * turns instead of running in parallel.
     */
    fun start() {
        scope.launch(engineContext) {
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_engine",
                    "engine started",
                    null
                )
            )
            settingsJob = launch {
                storage.requestAdsPermission()
            }

            // Loads stored data once before the collectors start, then keeps preferenceData in
            // step with later store updates.
            UserPreferenceStore.complexData.getOnce()?.let { preferenceData = it }
            launch {
                UserPreferenceStore.complexData.getFlow().collectLatest { data ->
                    data?.let { preferenceData = it }
                }
            }

            launch {
                settingsJob?.join()
                // Starts only after the permission request job has finished.
                storage.monitor(scope).collect { packageName ->
                    onAppInstalled(packageName)
                }
            }

            launch {
                // Equal consecutive settings are skipped; a new value cancels a handler that is
                // still running for the previous one.
                SmartSuggestionPrefs.userPersonalisationSettings.getFlow().distinctUntilChanged().collectLatest {
                    if (LogKeeper.enabled) LogKeeper.addLog(
                        LogKeeper.Log(
                            "upe_engine",
                            "settings updated: ${it?.enable}",
                            null
                        )
                    )
                    // A null value leaves enabled unchanged and, in either branch below, skips
                    // updateBuckets.
                    it?.let{
                        enabled = it.enable
                    }
                    if (enabled) {
                        // Launched on its own so bucket rebuilding does not wait for cluster
                        // initialisation.
                        launch {
                            settingsJob?.join()
                            clusterManager.initialize()
                        }
                        it?.let {
                            updateBuckets(it.buckets)
                        }
                    } else {
                        it?.let {
                            // Disabling persists all scores, then flushes and drops every bucket.
                            updateBuckets(emptyList())
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike install handling, it does not refresh clusters first, and it calls the buckets even
     * when the cluster list is empty.
     */
    suspend fun onAppClicked(packageName: String) = withContext(engineContext) {
        if (!enabled) return@withContext
        val clusters = clusterManager.getPackageClusters(packageName)
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "app clicked: $packageName, clusters: $clusters",
                null
            )
        )
        buckets.values.forEach {
            it.applyInteraction(clusters)
        }
    }

    /**
     * Returns at once with the launched Job; the boost runs later on engineContext.
     */
    fun boostClusters(packageName: String) = scope.launch(engineContext) {
        if (!enabled) return@launch
        val clusters = clusterManager.getPackageClusters(packageName)
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "boosting clusters: $clusters",
                null
            )
        )
        buckets.values.forEach {
            it.applyUsageBoostIfEnabled(clusters)
        }
    }

    fun decayUnusedClusters(packageNames: Collection<String>) = scope.launch(engineContext) {
        if (!enabled) return@launch
        // Merges clusters from all packages, keeping the highest score per name: games at 0.4 from
        // one package and 0.7 from another gives games 0.7.
        val clusters = buildMap<String, Float> {
            packageNames.forEach { packageName ->
                clusterManager.getPackageClusters(packageName).forEach {
                    put(it.name, maxOf(getOrDefault(it.name, 0f), it.score))
                }
            }
        }
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "clusters not used: $clusters, trying to decay them",
                null
            )
        )
        buckets.values.forEach {
            it.applyDecreaseIfEnabled(clusters.map { cluster ->
                AppClusterMapper.ClusterEntry(
                    cluster.key,
                    cluster.value
                )
            })
        }
    }

    fun onTimeDecay() = scope.launch(engineContext) {
        if (!enabled) return@launch
        if (LogKeeper.enabled) LogKeeper.addLog(
            LogKeeper.Log(
                "upe_engine",
                "onTimeDecay",
                null
            )
        )
        // Cluster sync runs as a child coroutine, so bucket decay below does not wait for it.
        launch {
            clusterManager.startClusterSync()
        }
        buckets.values.forEach {
            it.applyDecayIfEnabled()
        }
    }

    companion object
}
