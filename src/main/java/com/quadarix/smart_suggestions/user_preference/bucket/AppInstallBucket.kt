package com.quadarix.smart_suggestions.user_preference.bucket

import app.clustering.AppClusterMapper.ClusterEntry
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import kotlin.math.max

/**
 * Bucket fed by newly installed apps: each cluster of the app gets its score times the bucket's
 * weightage, keeping a higher score already held.
 */
internal class AppInstallBucket(
    settings: Bucket,
    savedPreferences: Map<String, PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {
    override val isDecayEnabled = true
    override val isUsageBoostEnabled = true
    override val isNonInteractionDecreaseEnabled = true

    override suspend fun applyPendingInteraction(clusterNames: List<ClusterEntry>) {
        clusterNames.forEach {
            val score = (it.score * settings.weightage).coerceIn(0f, 1f)
            preferences[it.name] = PreferenceProperties(max(preferences[it.name]?.score ?: 0f, score))
        }
    }

    override fun flush() {}
}
