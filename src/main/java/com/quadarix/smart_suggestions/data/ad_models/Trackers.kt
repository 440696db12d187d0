/*
 * Holds the click and impression tracker lists, each defaulting to an empty list.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class Trackers(
  val click: List<Tracker> = emptyList(),
  val impression: List<Tracker> = emptyList(),
)
