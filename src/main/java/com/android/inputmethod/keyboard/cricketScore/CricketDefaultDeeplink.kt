/*
 * Holds a deeplink, defaulting to an empty string, with optional click trackers.
 */
package com.android.inputmethod.keyboard.cricketScore

import androidx.annotation.Keep

import com.quadarix.bobblesdk.core.model.Tracker

@Keep
data class CricketDefaultDeeplink(
    val deeplink: String? = "",
    val clickTrackers: List<Tracker>? = null
)
