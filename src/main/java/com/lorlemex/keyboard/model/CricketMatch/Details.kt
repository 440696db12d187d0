/*
 * Holds a team id, player name and image URL, all nullable, read from JSON.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Details(
    val teamId: String?,
    val playerName: String?,
    val imageUrl: String?
)
