/*
 * Pairs a team id with its stat value; both are nullable strings.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatTeam(
    val id: String?,
    val `value`: String?
)
