/*
 * Top-level response holding live and scheduled match lists plus timeout values, all optional;
 * @Keep keeps it through code shrinking.
 */
package com.lorlemex.keyboard.football.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FootballMatchResponse(
    val idleConnectionTimeout: Int?,
    val matches: List<FootballMatchData>?,
    val recurringStatTimeout: Long?,
    val recurringPreMatchStatTimeout: Long?,
    val scheduledMatches: List<FootballMatchData>?,
)
