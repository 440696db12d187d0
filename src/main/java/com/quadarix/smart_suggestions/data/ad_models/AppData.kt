/*
 * Holds clickURL and actionType plus an optional deeplink and trackers, which AppDataJsonAdapter
 * reads and writes.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppData (
    val clickURL: String?,
    val actionType: String?,
    val deeplink: String? = null,
    val trackers: Trackers? = null
)
