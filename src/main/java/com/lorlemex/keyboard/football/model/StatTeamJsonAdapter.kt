/*
 * Reads and writes StatTeam as a JSON object with the keys id and value, sharing one Moshi String
 * adapter for both. fromJson fills in only the recognised keys and ignores the rest. toJson throws
 * on a null StatTeam and otherwise writes id, then value.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StatTeamJsonAdapter(moshi: Moshi) : JsonAdapter<StatTeam>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("StatTeam")
        append(')')
    }

    override fun fromJson(reader: JsonReader): StatTeam {
        reader.beginObject()
        var id: String? = null
        var `value`: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // A JSON null and a missing value key both leave value as null, so the two cases
                // cannot be told apart after parsing.
                1 -> value = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return StatTeam(id = id, value = value)
    }

    override fun toJson(writer: JsonWriter, value_: StatTeam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null fields appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
