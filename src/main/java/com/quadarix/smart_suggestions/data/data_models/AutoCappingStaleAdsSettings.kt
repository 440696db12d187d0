/*
 * Settings with defaults: enabled, with 2*60*60*1000 = 7,200,000 ms.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoCappingStaleAdsSettings(
    val enable: Boolean = true,
    val apiCallTimeInMs: Long = 2 * 60 * 60 * 1000
)
