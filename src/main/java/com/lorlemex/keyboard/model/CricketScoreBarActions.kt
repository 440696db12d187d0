/*
 * Groups the optional deeplinks for three cricket score bar actions; each is null when not given.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink

/**
 * Keep retains this class through code shrinking.
 */
@Keep
data class CricketScoreBarActions(
    var matchScoreClick: CricketDefaultDeeplink? = null,
    var matchStatsClick: CricketDefaultDeeplink? = null,
    var scoreShare: CricketDefaultDeeplink? = null
)
