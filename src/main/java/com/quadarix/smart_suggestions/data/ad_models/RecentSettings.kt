/*
 * Holds a timeout and a maximum count, both required in JSON.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentSettings(
    val timeout: Long,
    val maxCount: Int
)
