package com.lorlemex.keyboard.cricketScore

import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * What a sports bar element does when shown or tapped, as the server sets it: its id, image url,
 * texts, deeplink and trackers.
 */
@Keep
data class SportsBarDeeplinkActions(
    var id: String? = null,
    val url: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val deeplink: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null,
)
