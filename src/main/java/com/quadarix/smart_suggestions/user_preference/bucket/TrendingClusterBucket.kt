/*
 * Keeps a user-preference bucket filled with trending cluster weights that arrive through a remote
 * config. In init, the bucket subscribes to clustersEventsFlow and hands each emitted path to
 * ConfigFileDownloader. A newly downloaded file is read on the IO dispatcher, parsed by Moshi into
 * a name-to-weight map, and swapped into the inherited preferences. The collector Job is kept in
 * jobs so that flush() can cancel it. All three behaviour flags are fixed to true.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import android.content.Context
import app.adsettings.clustersEventsFlow
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.download.ConfigFileDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class TrendingClusterBucket(
    settings: Bucket,
    private val context: Context,
    private val scope: CoroutineScope,
    savedPreferences: Map<String, PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {
    private val enabledFlag = true
    private val refreshFlag = true
    private val persistFlag = true
    /**
     * Child of the caller's scope that runs on Dispatchers.Default and carries
     * TrendingErrorHandler, so uncaught failures of coroutines launched here can be logged.
     */
    private val bucketScope: CoroutineScope =
        scope + Dispatchers.Default + TrendingErrorHandler()
    private val jobs: MutableList<Job> = mutableListOf()

    init {
        val clusterUrlChangeReceiver =
            clustersEventsFlow.onEach { path ->
                downloadTrendingClusters(path)
            }

        // Collection starts as soon as the bucket is constructed, and the Job is stored so that
        // flush() can stop reacting to later path changes.
        jobs.add(clusterUrlChangeReceiver.launchIn(bucketScope))
    }

    private suspend fun downloadTrendingClusters(path: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_trending_bucket", "downloading/checking updated trending cluster path: $path", null),
            )
        }

        // The Result carries the local file path and a flag; when the flag is true, the file is
        // not parsed again.
        ConfigFileDownloader.downloadConfig("trending_clusters", path)
            .onSuccess { (pathFile, isUsed) ->
                if (!isUsed) {
                    loadTrendingClustersFromFile(pathFile)
                }
            }
            .onFailure { error ->
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "upe_trending_bucket",
                            "trending clusters downloading failed",
                            error,
                        ),
                    )
                }
            }
    }

    private suspend fun loadTrendingClustersFromFile(path: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_trending_bucket", "loading trending clusters from file: $path", null))
        }

        val fileContent: String? =
            withContext(Dispatchers.IO) { FileUtil.readFile(path) }
        // A null read leaves the current preferences untouched.
        fileContent ?: return

        // Float::class.javaObjectType gives java.lang.Float, the boxed type that a generic Map
        // argument needs, so Moshi decodes {"cricket":0.8} into Map<String, Float>.
        val type =
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Float::class.javaObjectType,
            )

        val clusters: Map<String, Float>? =
            try {
                BobbleCoreSDK.moshi.adapter<Map<String, Float>>(type).fromJson(fileContent)
            } catch (e: Exception) {
                null
            }

        clusters?.let { mapping ->
            preferences.clear()
            applyClusterPreferences(mapping)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("upe_trending_bucket", "trending clusters updated: $mapping", null))
            }
        }
    }

    private fun applyClusterPreferences(mapping: Map<String, Float>) {
        mapping.forEach { (clusterName, preferenceWeight) ->
            if (!preferences.containsKey(clusterName)) {
                preferences[clusterName] =
                    UserPreferenceBucket.PreferenceProperties(preferenceWeight)
            }
        }
    }

    override fun flush() {
        // This override only cancels the collector and does not touch preferences that are already
        // loaded.
        jobs.forEach { it.cancel() }
    }

    override val isNonInteractionDecreaseEnabled: Boolean
        get() = enabledFlag

    override val isUsageBoostEnabled: Boolean
        get() = refreshFlag

    override val isDecayEnabled: Boolean
        get() = persistFlag

    override suspend fun sync() {
        super.sync()
    }

    companion object
}
