/*
 * Keeps a map from cluster names to scores between 0 and 1 and changes those scores as time passes
 * and as apps are used or ignored. Subclasses choose which adjustments run through the abstract
 * enabled flags, and the Bucket settings supply the rules. Each public apply method checks its
 * flag and its rule, then calls a private worker. Every rewrite builds a new PreferenceProperties
 * that keeps originalTimestamp and gets a fresh lastEditedTimestamp.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import app.clustering.AppClusterMapper.ClusterEntry
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import com.quadarix.smart_suggestions.user_preference.model.DecayLogic
import com.quadarix.smart_suggestions.user_preference.model.NonInteractionChangeLogic
import store.PreferenceMap
import kotlin.math.pow

abstract class UserPreferenceBucket(var settings: Bucket, savedPreferences: Map<String, PreferenceProperties>) {
    /**
     * Seeded from the saved entries. getAllPreferences returns this same map, so callers see later
     * edits.
     */
    internal val preferences = PreferenceMap(savedPreferences)

    open fun getAllPreferences(): Map<String, PreferenceProperties> = preferences

    /**
     * Drops entries at or below 0.009, so near-zero scores left over after decay do not linger.
     */
    private fun removeWeakPreferences() {
        preferences.filter { it.value.score <= 0.009f }.forEach { (name, _) ->
            preferences.remove(name)
        }
    }

    private fun applyDecay(logic: DecayLogic) {
        val isExpoDecay = logic.type == "exponential"
        preferences.forEach { (name, data) ->
            val elapsed = System.currentTimeMillis() - data.lastEditedTimestamp
            // Only entries left untouched for at least one full period decay. durationInSec is in
            // seconds, so it is scaled to milliseconds.
            if (elapsed >= (logic.durationInSec * 1000)) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log("upe_bucket", "time decaying cluster: $name: ${settings.name}: $logic", null)
                    )
                }
                // Number of whole decay periods elapsed since the last edit
                val day = (elapsed / (logic.durationInSec * 1000)).toInt()
                // Example with a one-day period, 2.5 days elapsed (day = 2), score 0.5 and value
                // 0.1. Exponential gives 0.5 × 0.9² = 0.405, and linear gives 0.5 − 0.2 = 0.3. The
                // new entry's timestamp resets, so the next period counts from now.
                val newData = if (isExpoDecay) {
                    val decayedScore = (data.score * (1 - logic.value).pow(day)).coerceIn(0f, 1f)
                    PreferenceProperties(decayedScore, originalTimestamp = data.originalTimestamp)
                } else {
                    PreferenceProperties(
                        score = (data.score - day * logic.value).coerceIn(0f, 1f),
                        originalTimestamp = data.originalTimestamp
                    )
                }
                if (newData.score <= 0.0f) {
                    preferences.remove(name)
                } else {
                    preferences[name] = newData
                }
            }
        }
        removeWeakPreferences()
    }

    private fun applyUsageBoost(clusterNames: List<ClusterEntry>, logic: NonInteractionChangeLogic) {
        val isExpoChange = logic.type == "exponential"
        clusterNames.forEach {  entry ->
            if ((preferences[entry.name]?.score ?: 0f) > 0f) {
                val data = preferences[entry.name] ?: return@forEach
                // Example with score 0.4, entry score 0.5 and value 0.1. Exponential gives 0.4 +
                // 0.1 × (1 + 0.2) = 0.52, and linear gives 0.4 + 0.05 = 0.45. Results above 1 are
                // clamped to 1.
                val newScore = if (isExpoChange) {
                    data.score + (logic.value * (1 + (entry.score) * data.score))
                } else {
                    data.score + (logic.value * entry.score)
                }
                if (newScore <= 0.0f) {
                    preferences.remove(entry.name)
                } else {
                    preferences[entry.name] = PreferenceProperties(newScore.coerceIn(0f, 1f), data.originalTimestamp)
                }
            }
        }
    }

    private fun applyNonInteractionDecrease(clusterNames: Collection<ClusterEntry>, logic: NonInteractionChangeLogic) {
        val isExpoDecrease = logic.type == "exponential"
        clusterNames.forEach { entry ->
            if ((preferences[entry.name]?.score ?: 0f) > 0f) {
                val data = preferences[entry.name] ?: return@forEach
                // Same example as the boost. Exponential gives 0.4 × (1 − 0.1 × 0.4 × 0.5) =
                // 0.392, and linear gives 0.4 − 0.05 = 0.35. A result at or below 0 removes the
                // cluster.
                val newScore = if (isExpoDecrease) {
                    data.score * (1 - logic.value * data.score * entry.score)
                } else {
                    data.score - (logic.value * entry.score)
                }
                if (newScore <= 0.0f) {
                    preferences.remove(entry.name)
                } else {
                    preferences[entry.name] = PreferenceProperties(newScore.coerceIn(0f, 1f), originalTimestamp = data.originalTimestamp)
                }
            }
        }
    }

    open suspend fun applyPendingInteraction(clusterNames: List<ClusterEntry>) {}
    open suspend fun applyInteraction(clusterNames: List<ClusterEntry>) {}

    /**
     * Nothing happens when the subclass flag is off or the settings have no decayLogic. The boost
     * and decrease methods below follow the same pattern.
     */
    open suspend fun applyDecayIfEnabled() {
        if (isDecayEnabled) {
            settings.decayLogic?.let { applyDecay(it) }
        }
    }

    open suspend fun applyUsageBoostIfEnabled(clusterNames: List<ClusterEntry>) {
        if (isUsageBoostEnabled) {
            settings.appUsageBoost?.let { applyUsageBoost(clusterNames, it) }
        }
    }

    open suspend fun applyDecreaseIfEnabled(clusterNames: Collection<ClusterEntry>) {
        if (isNonInteractionDecreaseEnabled) {
            settings.appNonInteractionDecrease?.let { applyNonInteractionDecrease(clusterNames, it) }
        }
    }

    open suspend fun sync() {}

    abstract fun flush()
    abstract val isDecayEnabled: Boolean
    abstract val isUsageBoostEnabled: Boolean
    abstract val isNonInteractionDecreaseEnabled: Boolean

    companion object

    /**
     * Both timestamps default to the creation time, so building one without lastEditedTimestamp
     * marks it as edited now.
     */
    @JsonClass(generateAdapter = true)
    data class PreferenceProperties (
        val score: Float,
        val originalTimestamp: Long = System.currentTimeMillis(),
        val lastEditedTimestamp: Long = System.currentTimeMillis()
    ) {
        /**
         * Prints only the score and the last edit time, leaving out originalTimestamp.
         */
        override fun toString(): String {
            return "$score-$lastEditedTimestamp"
        }
    }
}
