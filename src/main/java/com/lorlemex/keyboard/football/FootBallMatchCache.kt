/*
 * Pairs a football match with an id that may be null, compared by value.
 */
package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.football.model.FootballMatch

data class FootBallMatchCache(val id: String?, val match: FootballMatch)
