/*
 * Pairs a tracker type string with the URL it applies to.
 */
package com.android.inputmethod.keyboard.cricketScore

data class ClickTracker(
    val type: String,
    val url: String,
)
