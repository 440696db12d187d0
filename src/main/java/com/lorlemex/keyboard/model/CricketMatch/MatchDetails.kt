/*
 * Holds a match's time and venue as mutable, non-null strings.
 */
package com.lorlemex.keyboard.model.CricketMatch

data class MatchDetails(
    var matchTime: String,
    var matchVenue: String,
)
