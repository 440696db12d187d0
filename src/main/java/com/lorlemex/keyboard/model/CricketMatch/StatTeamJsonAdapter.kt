/*
 * Turns StatTeam into a JSON object with keys id and value, and back again. Both fields share one
 * nullable string adapter from the given Moshi. Keys may arrive in any order, unknown ones are
 * skipped and missing ones stay null.
 */
package com.lorlemex.keyboard.model.CricketMatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StatTeamJsonAdapter(moshi: Moshi) : JsonAdapter<StatTeam>() {
    /**
     * Index 0 maps to id and 1 to value in the when in fromJson.
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("id", "value")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Capacity 30: 21 prefix characters, 8 for StatTeam and 1 closing paren.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("StatTeam").append(')') }

    override fun fromJson(reader: JsonReader): StatTeam {
        var id: String? = null
        var value: String? = null
        // Fails unless the next token opens an object; endObject then requires the matching close.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.nullableStringAdapter.fromJson(reader)
                1 -> value = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StatTeam(
                id = id,
                value = value
        )
    }

    /**
     * A null StatTeam is rejected; otherwise keys go out in a fixed order, id then value.
     */
    override fun toJson(writer: JsonWriter, value_: StatTeam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("value")
        this.nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
