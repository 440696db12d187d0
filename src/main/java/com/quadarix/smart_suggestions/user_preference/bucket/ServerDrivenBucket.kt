package com.quadarix.smart_suggestions.user_preference.bucket

import android.content.Context
import app.prefs.SmartSuggestionPrefs
import com.quadarix.smart_suggestions.user_preference.api.ClusterRetrofitInstance
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Bucket holding the clusters the server prefers for this user, fetched at most once per
 * syncIntervalInSec. A fetch replaces the held scores when serverDrivenResetCoolDownTimeInSec has
 * passed since the last replacement, and otherwise only adds clusters not yet held.
 */
internal class ServerDrivenBucket(
    settings: Bucket,
    private val context: Context,
    scope: CoroutineScope,
    savedPreferences: Map<String, PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {
    override val isDecayEnabled = true
    override val isUsageBoostEnabled = true
    override val isNonInteractionDecreaseEnabled = true

    private val job: Job = (scope + Dispatchers.IO).launch { sync() }

    override suspend fun sync() {
        val now = System.currentTimeMillis()
        if (now - (SmartSuggestionPrefs.lastServerPreferenceSyncedTime.getOnce() ?: 0L) < settings.syncIntervalInSec * 1000) return
        val clusters = ClusterRetrofitInstance.getApi().getUserPreferences().getOrNull()?.preferredClusters ?: return
        SmartSuggestionPrefs.lastServerPreferenceSyncedTime.put(now)
        if (now - (SmartSuggestionPrefs.lastSyncedServerPreferencesTime.getOnce() ?: 0L) >= settings.serverDrivenResetCoolDownTimeInSec * 1000) {
            preferences.clear()
            SmartSuggestionPrefs.lastSyncedServerPreferencesTime.put(now)
        }
        SmartSuggestionPrefs.lastSyncedServerPreferences.put(clusters)
        clusters.forEach { (name, score) ->
            if (!preferences.containsKey(name)) preferences[name] = PreferenceProperties((score * settings.weightage).coerceIn(0f, 1f))
        }
    }

    override fun flush() {
        job.cancel()
    }
}
