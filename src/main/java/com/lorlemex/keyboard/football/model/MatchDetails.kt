/*
 * Holds match heading text and a start time, which has a default when no value is given.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatchDetails(
    val subtitle: String?,
    val title: String?,
    val startTime : Long? = 1668525801
)
