/*
 * Moshi model for one bucket's settings, with a generated adapter that maps JSON keys such as
 * "type" and "syncInterval" onto the Kotlin names.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing keys take the defaults: 86400 s is one day for syncing, and 604800 s is seven days for
 * the reset cooldown.
 */
@JsonClass(generateAdapter = true)
data class Bucket(
    @Json(name = "type") val name: String = "unknown",
    @Json(name = "syncInterval") val syncIntervalInSec: Long = 86400L,
    @Json(name = "serverDrivenResetCoolDownTime") val serverDrivenResetCoolDownTimeInSec: Long = 604800L,
    val weightage: Float = 0f,
    val decayLogic: DecayLogic? = null,
    @Json(name = "usageBoost") val appUsageBoost: NonInteractionChangeLogic? = null,
    @Json(name = "nonInteractionDecrease") val appNonInteractionDecrease: NonInteractionChangeLogic? = null,
)
