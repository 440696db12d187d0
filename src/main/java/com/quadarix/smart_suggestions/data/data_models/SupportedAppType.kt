/*
 * Pairs an app type string with a target position, defaulting to "unknown" and 1.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportedAppType(
    val appType: String = "unknown",
    val targetPosition: Int = 1,
)
