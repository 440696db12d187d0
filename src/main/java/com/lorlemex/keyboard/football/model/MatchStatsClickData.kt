/*
 * Wraps an optional map from string keys to SportsBarDeeplinkActions values, which is null by
 * default.
 */
package com.lorlemex.keyboard.football.model

import androidx.annotation.Keep
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

@Keep
data class MatchStatsClickData(
    val data: Map<String, SportsBarDeeplinkActions>? = null
)
