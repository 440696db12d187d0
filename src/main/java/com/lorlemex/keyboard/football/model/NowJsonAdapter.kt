/*
 * Converts a Now to and from a JSON object using Moshi's streaming reader and writer. Each of the
 * six JSON keys maps to one Now property through a delegate adapter, and each delegate is fetched
 * once from the Moshi instance in the constructor. The string delegate serves both goalsTitle and
 * matchTimer. fromJson accepts keys in any order and builds Now only after the closing brace,
 * while toJson writes all six keys in a fixed order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NowJsonAdapter(moshi: Moshi) : JsonAdapter<Now>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering these names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goalsTitle", "penalties", "matchTimer", "teamGoals", "event", "brandedEvents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "goalsTitle")

    /**
     * The parameterized type asks Moshi for a List adapter whose elements are read and written by
     * the Penalties adapter.
     */
    private val nullableListOfPenaltiesAdapter: JsonAdapter<List<Penalties>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Penalties::class.java), emptySet(), "penalties")

    private val nullableListOfTeamGoalAdapter: JsonAdapter<List<TeamGoal>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TeamGoal::class.java), emptySet(), "teamGoals")

    private val nullableContentEventAdapter: JsonAdapter<ContentEvent?> = moshi.adapter(ContentEvent::class.java, emptySet(), "event")

    private val nullableListOfContentEventAdapter: JsonAdapter<List<ContentEvent>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ContentEvent::class.java), emptySet(), "brandedEvents")

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(")
        append("Now")
        append(')')
    }

    /**
     * Every property starts as null, so a key missing from the input gives null in Now; if a key
     * appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Now {
        reader.beginObject()
        var goalsTitle: String? = null
        var penalties: List<Penalties>? = null
        var matchTimer: String? = null
        var teamGoals: List<TeamGoal>? = null
        var event: ContentEvent? = null
        var brandedEvents: List<ContentEvent>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> goalsTitle = nullableStringAdapter.fromJson(reader)
                1 -> penalties = nullableListOfPenaltiesAdapter.fromJson(reader)
                2 -> matchTimer = nullableStringAdapter.fromJson(reader)
                3 -> teamGoals = nullableListOfTeamGoalAdapter.fromJson(reader)
                4 -> event = nullableContentEventAdapter.fromJson(reader)
                5 -> brandedEvents = nullableListOfContentEventAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return Now(goalsTitle = goalsTitle, penalties = penalties, matchTimer = matchTimer, teamGoals = teamGoals, event =
                event, brandedEvents = brandedEvents)
    }

    override fun toJson(writer: JsonWriter, value_: Now?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goalsTitle")
        nullableStringAdapter.toJson(writer, value_.goalsTitle)
        writer.name("penalties")
        nullableListOfPenaltiesAdapter.toJson(writer, value_.penalties)
        writer.name("matchTimer")
        nullableStringAdapter.toJson(writer, value_.matchTimer)
        writer.name("teamGoals")
        nullableListOfTeamGoalAdapter.toJson(writer, value_.teamGoals)
        writer.name("event")
        nullableContentEventAdapter.toJson(writer, value_.event)
        writer.name("brandedEvents")
        nullableListOfContentEventAdapter.toJson(writer, value_.brandedEvents)
        writer.endObject()
    }
}
