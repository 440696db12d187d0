/*
 * Groups goal, penalty, timer and content event data. Every field is nullable, and event and
 * brandedEvents can be reassigned.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Now(

    val goalsTitle: String?,
    val penalties: List<Penalties>?,
    val matchTimer: String?,
    val teamGoals: List<TeamGoal>?,
    var event : ContentEvent?,
    var brandedEvents: List<ContentEvent>?
)
