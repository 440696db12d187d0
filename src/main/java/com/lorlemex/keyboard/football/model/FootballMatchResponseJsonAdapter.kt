/*
 * Converts FootballMatchResponse to and from JSON with Moshi. Three adapters, fetched once at
 * construction, cover all five keys: one for the Int timeout, one shared by both Long timeouts,
 * and one shared by the matches and scheduledMatches lists. fromJson collects values into locals
 * while scanning the object and constructs the response after endObject. toJson writes the five
 * keys back in the same order as the option table.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FootballMatchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatchResponse>() {
    /**
     * Indexes 0 to 4 here are the when labels in fromJson, so reordering these names without the
     * branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "idleConnectionTimeout",
        "matches",
        "recurringStatTimeout",
        "recurringPreMatchStatTimeout",
        "scheduledMatches"
    )

    /**
     * javaObjectType asks for java.lang.Integer rather than a primitive int, so the adapter can
     * produce null for a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "idleConnectionTimeout")

    /**
     * Built for List<FootballMatchData> and reused for both matches and scheduledMatches, with
     * each element parsed by the FootballMatchData adapter.
     */
    private val nullableListOfFootballMatchDataAdapter:
            JsonAdapter<List<FootballMatchData>> =
        moshi.adapter<List<FootballMatchData>>(
            Types.newParameterizedType(
                List::class.java,
                FootballMatchData::class.java
            ), emptySet(), "matches"
        )

    /**
     * Serves both recurringStatTimeout and recurringPreMatchStatTimeout.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "recurringStatTimeout")

    override fun toString(): String {
        // Capacity 43 is 21 + 21 + 1, the lengths of the appended strings.
        return StringBuilder(43).append("GeneratedJsonAdapter(")
            .append("FootballMatchResponse")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatchResponse {
        reader.beginObject()
        var idleConnectionTimeout: Int? = null
        var matches: List<FootballMatchData>? = null
        var recurringStatTimeout: Long? = null
        var recurringPreMatchStatTimeout: Long? = null
        var scheduledMatches: List<FootballMatchData>? = null

        while (reader.hasNext()) {
            // Unmatched names return -1 and are skipped; an absent key leaves its local at null,
            // so every response field may come back null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    idleConnectionTimeout = nullableIntAdapter.fromJson(reader)
                    continue
                }
                1 -> {
                    matches = nullableListOfFootballMatchDataAdapter.fromJson(reader)
                    continue
                }
                2 -> {
                    recurringStatTimeout = nullableLongAdapter.fromJson(reader)
                    continue
                }
                3 -> {
                    recurringPreMatchStatTimeout = nullableLongAdapter.fromJson(
                        reader
                    )
                    continue
                }
                4 -> {
                    scheduledMatches = nullableListOfFootballMatchDataAdapter.fromJson(reader)
                    continue
                }
            }
        }
        reader.endObject()
        // Values go to the constructor by position, matching the data class order: the Int
        // timeout, matches, the two Long timeouts, then scheduled matches.
        return FootballMatchResponse(
            idleConnectionTimeout, matches,
            recurringStatTimeout, recurringPreMatchStatTimeout, scheduledMatches
        )
    }

    override fun toJson(writer: JsonWriter, value_: FootballMatchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idleConnectionTimeout")
        nullableIntAdapter.toJson(writer, value_.idleConnectionTimeout)
        writer.name("matches")
        nullableListOfFootballMatchDataAdapter.toJson(
            writer, value_.matches
        )
        writer.name("recurringStatTimeout")
        nullableLongAdapter.toJson(
            writer, value_.recurringStatTimeout
        )
        writer.name("recurringPreMatchStatTimeout")
        nullableLongAdapter.toJson(
            writer, value_.recurringPreMatchStatTimeout
        )
        writer.name("scheduledMatches")
        nullableListOfFootballMatchDataAdapter.toJson(
            writer, value_.scheduledMatches
        )
        writer.endObject()
    }
}
