/*
 * Holds the global personalisation settings: an on/off flag, the last cluster update time and a
 * cool-down, both in seconds, and a list of scoring buckets. Every field has a default, so Moshi
 * can build an instance from a partial JSON object. The JSON keys for the two times drop the InSec
 * suffix. The companion keeps a fixed list of five sample buckets.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The defaults are disabled, last update 0, a cool-down of 86400 seconds (one day) and no buckets.
 * Each applies on its own whenever its key is missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class UserPersonalisationGlobalSettings(
    val enable: Boolean = false,
    @Json(name = "clustersLastUpdatedTime")
    val clustersLastUpdatedTimeInSec: Long = 0L,
    @Json(name = "clustersApiCoolDownTime")
    val clustersApiCoolDownTimeInSec: Long = 86400L,
    val buckets: List<Bucket> = emptyList(),
) {
    /**
     * In this sample configuration app_install and server_driven have weightage 2 and the rest
     * have 1. Decay is exponential for every bucket except trending, which is linear.
     */
    companion object {
        /**
         * Each bucket pairs a decay rule (type, period in seconds, amount) with a linear usage
         * boost of 0.1 and a linear non-interaction decrease of 0.04 to 0.1. Only server_driven
         * also sets a daily sync interval and a 604800-second (seven-day) reset cool-down.
         */
        private val TEST_BUCKETS = listOf(
            Bucket(
                name = "app_install",
                weightage = 2f,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 3600L,
                    value = 0.15f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.05f
                )
            ),
            Bucket(
                name = "server_driven",
                syncIntervalInSec = 86400L,
                serverDrivenResetCoolDownTimeInSec = 604800L,
                weightage = 2f,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 3600L,
                    value = 0.05f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                )
            ),
            Bucket(
                name = "app_click",
                weightage = 1f,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 60L,
                    value = 0.007f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                )
            ),
            Bucket(
                name = "suggested_app",
                weightage = 1f,
                decayLogic = DecayLogic(
                    type = "exponential",
                    durationInSec = 3600L,
                    value = 0.05f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                )
            ),
            Bucket(
                name = "trending",
                weightage = 1f,
                decayLogic = DecayLogic(
                    type = "linear",
                    durationInSec = 86400L,
                    value = 0.0333f
                ),
                appUsageBoost = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.1f
                ),
                appNonInteractionDecrease = NonInteractionChangeLogic(
                    type = "linear",
                    value = 0.04f
                )
            )
        )
    }
}
