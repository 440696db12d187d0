package com.lorlemex.keyboard.cricketScore

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Absent id or deeplink become empty strings, and the other absent fields stay null.
 */
@Keep
@JsonClass(generateAdapter = true)
data class SportsBarDeeplinkActions(
        var id: String? = "",
        val deeplink: String? = "",
        val clickTrackers: List<Tracker>? = null,
        val impressionTrackers: List<Tracker>? = null,
        val url: String? = null,
        val title: String? = null,
        val subtitle: String? = null
)
