/*
 * A named stat with per-team values and details; every field is nullable.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stat(
    val id: String?,
    val name: String?,
    val teams: List<StatTeam?>?,
    val details: Details?
)
