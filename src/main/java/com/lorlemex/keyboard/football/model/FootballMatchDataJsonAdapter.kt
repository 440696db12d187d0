/*
 * Converts FootballMatchData to and from JSON with Moshi. fromJson walks the object's keys once,
 * routes each known key to one of two shared adapters while filling local variables, then builds
 * the data class at the end. toJson writes the same four keys back in a fixed order. Both nested
 * adapters are obtained once from the Moshi instance at construction and reused across calls.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FootballMatchDataJsonAdapter(moshi: Moshi) : JsonAdapter<FootballMatchData>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order: "data" is 0 and "matchTimer" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "matchStateId",
        "id", "matchTimer")

    private val nullableFootballMatchAdapter: JsonAdapter<FootballMatch?> =
        moshi.adapter<FootballMatch?>(FootballMatch::class.java, emptySet(), "footballMatch")

    /**
     * One string adapter serves matchStateId, id and matchTimer alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "matchStateId")

    override fun toString(): String {
        // Capacity 39 equals the 21, 17 and 1 characters of the three appended pieces.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("FootballMatchData")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): FootballMatchData {
        reader.beginObject()
        var footballMatch: FootballMatch? = null
        var matchStateId: String? = null
        var id: String? = null
        var matchTimer: String? = null

        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value, and an absent key leaves its field null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    footballMatch = nullableFootballMatchAdapter.fromJson(reader)
                    continue
                }
                1 -> {
                    matchStateId = nullableStringAdapter.fromJson(reader)
                    continue
                }
                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    continue
                }
                3 -> {
                    matchTimer = nullableStringAdapter.fromJson(reader)
                    continue
                }
            }
        }
        reader.endObject()

        return FootballMatchData(footballMatch, matchStateId, id, matchTimer)
    }

    override fun toJson(writer: JsonWriter, value_: FootballMatchData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The JSON key "data" carries the footballMatch property, matching the @Json name on the
        // data class.
        writer.name("data")
        nullableFootballMatchAdapter.toJson(writer, value_.footballMatch)
        writer.name("matchStateId")
        nullableStringAdapter.toJson(writer, value_.matchStateId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("matchTimer")
        nullableStringAdapter.toJson(writer, value_.matchTimer)
        writer.endObject()
    }
}
