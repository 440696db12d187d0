/*
 * Keeps a table that maps an opened cluster name to weighted suggested cluster names, and raises
 * the preference scores of those suggestions when clusters are opened. The table is read from a
 * downloaded config file at startup and reloaded each time adsEventsFlow emits a path.
 * Interaction, usage boost and pending interaction all run the same scoring pass. Both background
 * jobs are kept so that flush can cancel them.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import app.adsettings.adsEventsFlow
import app.clustering.AppClusterMapper.ClusterEntry
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.download.ConfigFileDownloader
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.max

internal class SuggestedAppsBucket(
    settings: Bucket,
    private val scope: CoroutineScope,
    savedPreferences: Map<String, PreferenceProperties>
) : UserPreferenceBucket(settings, savedPreferences) {
    override val isNonInteractionDecreaseEnabled = true
    override val isUsageBoostEnabled = true
    override val isDecayEnabled = true

    /**
     * Outer key is the opened cluster name, and the inner map holds suggested cluster names and
     * their weights. The whole table is replaced on each successful load. Until the first load it
     * is empty, so scoring adds nothing.
     */
    private var clusters: Map<String, Map<String, Float>> = mapOf()

    /**
     * Puts SuggestedAppsExceptionHandler into the context of every coroutine launched from this
     * bucket.
     */
    private val coroutineScope = scope + Dispatchers.Default + SuggestedAppsExceptionHandler()
    private val jobs = mutableListOf<Job>()

    init {
        // Loads the file already stored under the label. If no path is known yet, nothing happens.
        jobs += coroutineScope.launch {
            ConfigFileDownloader.getFilePath(SUGGESTED_APPS_LABEL)?.let {
                loadSuggestedClusters(it)
            }

        }

        // Each emitted path starts a download check and a reload. Collection continues until flush
        // cancels it.
        jobs += adsEventsFlow.onEach {
            downloadSuggestedClusters(it)
        }.launchIn(coroutineScope)
    }

    private suspend fun downloadSuggestedClusters(path: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_$BUCKET_NAME",
                    "downloading/checking updated suggested cluster path: $path",
                    null
                )
            )
        }
        val suggestedClustersResult =
            ConfigFileDownloader.downloadConfig(SUGGESTED_APPS_LABEL, path)

        // On success, the first element of the result pair is the local file path that gets
        // parsed.
        suggestedClustersResult.onSuccess { fileInfo ->
            loadSuggestedClusters(fileInfo.first)
        }
        suggestedClustersResult.exceptionOrNull()?.let {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "upe_$BUCKET_NAME",
                        "suggested clusters downloading failed", it
                    )
                )
            }
        }
    }

    override suspend fun applyInteraction(clusters: List<ClusterEntry>) {
        updatePreferences(clusters)
    }

    /**
     * check for suggested apps
     */
    private fun updatePreferences(clusters: List<ClusterEntry>) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_$BUCKET_NAME", "checking for suggested apps: $clusters", null)
            )
        }
        val suggestedPreferences = mutableMapOf<String, Float>()
        // Example: A is opened with score 0.5, clusters[A] is {B:0.8, C:0.4}, and C is also in the
        // input. C is skipped and B gets 0.4. If another opened cluster with score 1 suggests B at
        // 0.6, B rises to 0.6.
        clusters.forEach { opened ->
            val suggestedClusters = this.clusters[opened.name] ?: return@forEach
            suggestedClusters.forEach inner@{ suggested ->
                clusters.forEach {
                    // Suggestions already present in the input list are skipped, and return@inner
                    // moves on to the next suggestion.
                    if (it.name == suggested.key) return@inner
                }
                suggestedPreferences[suggested.key] = max(
                    suggestedPreferences[suggested.key] ?: 0f,
                    suggested.value * opened.score
                )
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log("upe_$BUCKET_NAME", "suggested clusters: $suggestedPreferences", null)
                )
            }
            // Runs inside the outer loop, so the values gathered so far are written after each
            // opened cluster. Through max, scores only rise here, and each entry is replaced by a
            // PreferenceProperties built from the score alone.
            suggestedPreferences.forEach {
                preferences[it.key] = PreferenceProperties(
                    max(
                        (preferences[it.key]?.score ?: 0f),
                        it.value
                    )
                )

            }
        }
    }

    override suspend fun applyUsageBoostIfEnabled(
        clusters: List<ClusterEntry>
    ) {
        // Uses the same scoring pass as applyInteraction.
        updatePreferences(clusters)
    }

    override suspend fun applyPendingInteraction(clusters: List<ClusterEntry>) {
        // Uses the same scoring pass as applyInteraction.
        updatePreferences(clusters)
    }

    /**
     * reading cluster from file
     */
    private suspend fun loadSuggestedClusters(path: String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("upe_$BUCKET_NAME", "loading suggested clusters from file: $path", null)
            )
        }
        // The file is read on the IO dispatcher. A null result leaves the current clusters
        // unchanged.
        val clusterJson = withContext(Dispatchers.IO) {
            FileUtil.readFile(path)
        } ?: return
        // Moshi type Map<String, Map<String, Float>>, with boxed Float for the inner values.
        val type = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType)
        )
        // On a parse exception or null JSON, the previous clusters are kept.
        val suggestedClusters = try {
            BobbleCoreSDK.moshi.adapter<Map<String, Map<String, Float>>>(type).fromJson(clusterJson)
        } catch (e: Exception) {
            null
        } ?: return
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_$BUCKET_NAME", "suggested clusters updated", null))
        }
        clusters = suggestedClusters
    }

    override fun flush() {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("upe_$BUCKET_NAME", "suggested apps bucket closed", null))
        }
        // Cancels the startup load and the flow collection. Nothing restarts them, so no further
        // reloads happen.
        jobs.forEach { it.cancel() }
    }

    companion object {
        const val BUCKET_NAME = "suggested_apps_bucket"
        private const val SUGGESTED_APPS_LABEL = "suggested_apps"
    }
}
