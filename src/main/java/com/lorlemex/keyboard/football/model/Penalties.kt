/*
 * Holds penalty goals as strings together with the team id; both fields are nullable.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Penalties(
    val goals: List<String>?,
    val teamId: String?
)
