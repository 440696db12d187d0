/*
 * Converts FootballMatch to and from JSON with Moshi, delegating each nested value to an adapter
 * looked up once in the constructor. fromJson reads an object key by key, matching names against a
 * fixed option table and storing each value in a local variable. Only after endObject does it pass
 * all eleven values to the FootballMatch constructor. toJson writes the same eleven keys in the
 * table's order. Fields absent from the input stay null, and keys outside the table are discarded.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FootballMatchJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatch>() {
    /**
     * selectName returns a name's position in this list, and the when branches in fromJson use
     * that position as their case labels. Inserting a name shifts every later index; for example,
     * "now" is 8 and "preMatchStats" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "matchTimer", "shareText", "season", "teams", "matchStatus",
        "matchDetails", "stats", "now", "scoreSummary", "preMatchStats"
    )

    /**
     * Shared by the four string fields id, matchTimer, shareText and scoreSummary.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "id")

    private val nullableSeasonAdapter: JsonAdapter<Season?> = moshi.adapter<Season?>(Season::class.java,
        emptySet(), "season")

    /**
     * Types.newParameterizedType builds the runtime type List<FootballTeam>, so Moshi can hand
     * back a list adapter that uses the FootballTeam adapter for each element.
     */
    private val nullableListOfFootballTeamAdapter:
            JsonAdapter<List<FootballTeam>?> = moshi.adapter<List<FootballTeam>?>(Types.newParameterizedType(List::class.java,
        FootballTeam::class.java), emptySet(), "teams")

    private val nullableMatchStatusAdapter: JsonAdapter<MatchStatus?> = moshi.adapter<MatchStatus?>(MatchStatus::class.java,
        emptySet(), "matchStatus")

    private val nullableMatchDetailsAdapter: JsonAdapter<MatchDetails?> = moshi.adapter<MatchDetails?>(MatchDetails::class.java,
        emptySet(), "matchDetails")

    private val nullableListOfStatAdapter: JsonAdapter<List<Stat>?> = moshi.adapter<List<Stat>?>(Types.newParameterizedType(List::class.java, Stat::class.java),
        emptySet(), "stats")

    private val nullableNowAdapter: JsonAdapter<Now?> = moshi.adapter<Now?>(Now::class.java,
        emptySet(), "now")

    /**
     * Looked up with the same List<Stat> type as the stats adapter; only its declared Kotlin
     * element type allows null entries.
     */
    private val nullableListOfNullableStatAdapter: JsonAdapter<List<Stat?>?> = moshi.adapter<List<Stat?>?>(Types.newParameterizedType(List::class.java, Stat::class.java),
        emptySet(), "preMatchStats")

    override fun toString(): String {
        // Capacity 35 is 21 + 13 + 1, the lengths of the three appended strings.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("FootballMatch").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatch {
        // beginObject requires the next token to be a JSON object; any other token makes the
        // reader throw.
        reader.beginObject()
        var id: String? = null
        var matchTimer: String? = null
        var shareText: String? = null
        var season: Season? = null
        var teams: List<FootballTeam>? = null
        var matchStatus: MatchStatus? = null
        var matchDetails: MatchDetails? = null
        var stats: List<Stat>? = null
        var now: Now? = null
        var scoreSummary: String? = null
        var preMatchStats: List<Stat?>? = null

        while (reader.hasNext()) {
            // A -1 result means the key is not in the table; skipName and skipValue then consume
            // it so the reader stays positioned at the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    continue
                }
                1 -> {
                    matchTimer = nullableStringAdapter.fromJson(reader)
                    continue
                }
                2 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    continue
                }
                3 -> {
                    season = nullableSeasonAdapter.fromJson(reader)
                    continue
                }
                4 -> {
                    teams = nullableListOfFootballTeamAdapter.fromJson(reader)
                    continue
                }
                5 -> {
                    matchStatus = nullableMatchStatusAdapter.fromJson(reader)
                    continue
                }
                6 -> {
                    matchDetails = nullableMatchDetailsAdapter.fromJson(reader)
                    continue
                }
                7 -> {
                    stats = nullableListOfStatAdapter.fromJson(reader)
                    continue
                }
                8 -> {
                    now = nullableNowAdapter.fromJson(reader)
                    continue
                }
                9 -> {
                    scoreSummary = nullableStringAdapter.fromJson(reader)
                    continue
                }
                10 -> {
                    preMatchStats = nullableListOfNullableStatAdapter.fromJson(reader)
                    continue
                }
            }
        }
        reader.endObject()

        // Arguments are positional, so their order must follow the FootballMatch constructor; a
        // key that appeared twice contributes only its last value.
        return FootballMatch(id, matchTimer, shareText, season, teams, matchStatus,
            matchDetails, stats, now, scoreSummary, preMatchStats)
    }

    override fun toJson(writer: JsonWriter, value_: FootballMatch?) {
        // Null input throws rather than writing a JSON null; nullSafe() wraps the adapter to allow
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("matchTimer")
        nullableStringAdapter.toJson(writer, value_.matchTimer)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, value_.shareText)
        writer.name("season")
        nullableSeasonAdapter.toJson(writer, value_.season)
        writer.name("teams")
        nullableListOfFootballTeamAdapter.toJson(writer, value_.teams)
        writer.name("matchStatus")
        nullableMatchStatusAdapter.toJson(writer, value_.matchStatus)
        writer.name("matchDetails")
        nullableMatchDetailsAdapter.toJson(writer, value_.matchDetails)
        writer.name("stats")
        nullableListOfStatAdapter.toJson(writer, value_.stats)
        writer.name("now")
        nullableNowAdapter.toJson(writer, value_.now)
        writer.name("scoreSummary")
        nullableStringAdapter.toJson(writer, value_.scoreSummary)
        writer.name("preMatchStats")
        nullableListOfNullableStatAdapter.toJson(writer, value_.preMatchStats)
        writer.endObject()
    }
}
