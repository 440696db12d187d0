/*
 * Builds the pre-match cards for a cricket match and returns the one chosen by a rolling index.
 * The list holds an "upcoming_match" card first, then one card for each pre-match stat that has an
 * id, and a "poweredBy" card last. Click actions are found by card id and have their id
 * overwritten in place, so the action objects passed in are changed.
 */
@file:JvmName("CricketPreRecurringInfoKt")

package com.lorlemex.keyboard.model.CricketMatch

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

fun getPreMatchRecurringInfo(
    indexActual: Int,
    poweredBy: SportsBarDeeplinkActions,
    clickActions: Map<String, SportsBarDeeplinkActions>?,
    currentMatch: Match
): CricketPreRecurringInfo? {
    val listRecurring = ArrayList<CricketPreRecurringInfo>()
    // A null stat list leaves only the two fixed cards.
    currentMatch.preMatchStats?.forEach { stat ->
        stat?.let {
            // Team one's flag comes first unless the stat names the other team
            val toCheckTeamKey = if (!(stat.details?.teamId.isNullOrEmpty() ?: true)) {
                stat.details?.teamId == currentMatch.teamOne.id
            } else {
                true
            }
            val (icon, desc) = if (toCheckTeamKey) {
                currentMatch.teamOne.flagImage to currentMatch.teamTwo.flagImage
            } else {
                currentMatch.teamTwo.flagImage to currentMatch.teamOne.flagImage
            }

            // Descriptions come from the first two team entries, and any missing entry stays null.
            val team1Desc = stat.teams?.getOrNull(0)?.value
            val team2Desc = stat.teams?.getOrNull(1)?.value

            val description = stat.details?.playerName

            val image = stat.details?.imageUrl


            // Stats without an id are dropped, because the id serves as both the card type and the
            // click-action key.
            if (stat.id.isNullOrEmpty().not()) {
                listRecurring.add(
                    CricketPreRecurringInfo(
                        stat.id.toString(),
                        stat.name,
                        description,
                        icon,
                        team1Desc,
                        desc,
                        team2Desc,
                        clickActions?.takeIf { it.containsKey(stat.id) }?.get(stat.id)?.apply {
                            this.id = stat.id
                        },
                        image
                    )
                )
            }

        }
    }
    // The card is inserted at index 0 after the loop, so it always leads the rotation.
    listRecurring.add(
        0, CricketPreRecurringInfo(
            "upcoming_match",
            currentMatch.matchDetails?.matchTime,
            currentMatch.matchDetails?.matchVenue,
            null,
            null,
            null,
            null,
            clickActions?.get("upcoming_match")?.apply {
                id = "upcoming_match"
            },
            null
        )
    )

    poweredBy.apply {
        this.id = "poweredBy"
    }

    listRecurring.add(
        CricketPreRecurringInfo(
            "poweredBy", poweredBy.title?.takeIf { !it.isNullOrEmpty() }
                ?: "", poweredBy.subtitle?.takeIf { !it.isNullOrEmpty() } ?: "", null, null, null,
            null, poweredBy, null
        )
    )
    // The list always holds at least two cards, so the modulo never divides by zero. For example,
    // three stats make five cards, and index 7 picks 7 % 5 = 2, which is the second stat card. A
    // negative index gives a negative remainder, so the result is null.
    return listRecurring.getOrNull(indexActual % listRecurring.size)
}
