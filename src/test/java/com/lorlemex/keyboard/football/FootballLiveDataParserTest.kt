package com.lorlemex.keyboard.football

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions
import com.lorlemex.keyboard.football.model.FootballMatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FootballLiveDataParserTest {
    private val match = """{"id":"m1","matchTimer":"10'","teams":[{"id":"a","code":"ARG"},{"id":"b","code":"BRA"}],
        "matchStatus":{"code":"live"},"matchDetails":{"title":"Final","subtitle":"Today"},
        "stats":[{"id":"p","name":"Possession","teams":[{"id":"b","value":"40%"},{"id":"a","value":"60%"}]}],
        "now":{"teamGoals":[{"teamId":"b","goals":2}],"penalties":[{"teamId":"a","goals":["GOAL","NOT_GOAL","GOAL"]}]},
        "preMatchStats":[{"id":"s1","name":"Form","teams":[{"id":"b","value":"W"},{"id":"a","value":"L"}]},
                         {"id":"s2","name":"Star","details":{"teamId":"b","playerName":"Neymar"}}]}"""

    @Test
    fun liveUpdateWithoutDataKeepsTheCachedMatchWithItsNewTimer() {
        val (cache, first) = parse("""{"recurringStatTimeout":7,"matches":[{"id":"m1","data":$match}]}""", null, true)
        assertEquals(7000L, FootballMatch.recurringTimeMs)
        val (_, update) = parse("""{"matches":[{"id":"m1","matchTimer":"11'"}]}""", cache, false)
        assertEquals("10'", first!![0].matchTimer)
        assertEquals("11'", update!![0].matchTimer)
        assertEquals("ARG", update[0].team1Code)
        assertNull(parse("not json", cache, false).second)
    }

    @Test
    fun scoresAndPreMatchRotationComeFromTheMatchData() {
        val m = parse("""{"scheduledMatches":[{"id":"m1","data":$match}]}""", null, true).second!![0]
        assertEquals("0 - 2", m.goals)
        assertEquals("2", m.penaltyTeam1Score)
        assertEquals("0", m.penaltyTeam2Score)
        assertEquals("60%", m.getRecurringInfo(0, null)!!.team1Desc)
        val poweredBy = SportsBarDeeplinkActions(title = "Powered by")
        val types = (0..3).map { m.getPreMatchRecurringInfo(it, poweredBy, null)!!.compartmentType }
        assertEquals(listOf(1, 0, 4, 1), types)
        assertEquals("Neymar", m.getPreMatchRecurringInfo(2, poweredBy, null)!!.subTitle)
        assertEquals("Final", m.getPreMatchRecurringInfo(4, poweredBy, null)!!.title)
    }
}
