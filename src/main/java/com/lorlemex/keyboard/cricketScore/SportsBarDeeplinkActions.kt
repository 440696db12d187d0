package com.lorlemex.keyboard.cricketScore

import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.JsonClass

/**
 * What a sports bar element does when shown or tapped, as the server sets it: its id, deeplink,
 * trackers, image url and texts.
 */
@JsonClass(generateAdapter = true)
data class SportsBarDeeplinkActions(
    var id: String? = null,
    val deeplink: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null,
    val url: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
)
