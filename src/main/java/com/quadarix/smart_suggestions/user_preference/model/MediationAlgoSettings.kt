/*
 * Settings for mediation ordering and exploration; every property has a default, so any subset of
 * fields can be supplied.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediationAlgoSettings(
    val enableUserPersonalisation: Boolean = false,
    val exploreUserPersonalisationPercentage: Float = 0f,
    val enableEcpmOrdering: Boolean = false,
    val exploreEcpmPercentage: Float = 0f,
    val maxImpressionForExploration: Long = 200000L
)
