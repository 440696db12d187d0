package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

/**
 * One match as the score API returns it; every key may be absent.
 */
@JsonClass(generateAdapter = true)
data class FootballMatch(
    val id: String?,
    val matchTimer: String?,
    val shareText: String?,
    val season: Season?,
    val teams: List<FootballTeam>?,
    val matchStatus: MatchStatus?,
    val matchDetails: MatchDetails?,
    val stats: List<Stat>?,
    val now: Now?,
    val scoreSummary: String?,
    val preMatchStats: List<Stat?>?
)
