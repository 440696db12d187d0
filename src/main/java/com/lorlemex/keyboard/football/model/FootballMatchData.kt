/*
 * Wraps one match entry: the nested match read from JSON key "data", plus a state id, an id and a
 * timer.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FootballMatchData(
    @Json(name = "data") val footballMatch: FootballMatch?,
    val matchStateId: String?,
    val id: String?,
    val matchTimer: String?
)
