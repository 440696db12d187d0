/*
 * Holds one stats entry: nullable id, name, team list and details, read from JSON.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class CricketStats(
    val id: String?,
    val name: String?,
    val teams: List<StatTeam?>?,
    val details: Details?
)
