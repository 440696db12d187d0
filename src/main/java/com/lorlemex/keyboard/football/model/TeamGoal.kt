/*
 * Holds a team's goal count together with its team id; both are nullable.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeamGoal(
    val goals: Int?,
    val teamId: String?
)
