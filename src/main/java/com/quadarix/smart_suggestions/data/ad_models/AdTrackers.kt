/*
 * Groups click and impression Tracker lists, each empty by default, which AdTrackersJsonAdapter
 * reads and writes.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class AdTrackers(
    val click: List<Tracker> = emptyList(),
    val impression: List<Tracker> = emptyList()
)
