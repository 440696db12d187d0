/*
 * Holds an optional team id and player name for JSON mapping.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Details (
    val teamId: String?,
    val playerName: String?
)
