/*
 * Reads and writes Penalties as a two-key JSON object through Moshi. The goals array goes to a
 * List<String> adapter and teamId to a String adapter, and both adapters are built once in the
 * constructor. fromJson collects values by key index and constructs Penalties after endObject;
 * toJson writes goals first, then teamId.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PenaltiesJsonAdapter(moshi: Moshi) : JsonAdapter<Penalties>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goals", "teamId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "goals")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "teamId")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(")
        append("Penalties")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Penalties {
        reader.beginObject()
        var goals: List<String>? = null
        var teamId: String? = null
        while (reader.hasNext()) {
            // selectName gives 0 for goals, 1 for teamId and -1 for any other key, which is
            // skipped with its value; for example, {"teamId":"7","x":1} yields goals null and
            // teamId "7".
            when (reader.selectName(options)) {
                0 -> goals = nullableListOfStringAdapter.fromJson(reader)
                1 -> teamId = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return Penalties(goals = goals, teamId = teamId)
    }

    override fun toJson(writer: JsonWriter, value_: Penalties?) {
        // A null Penalties is rejected here, so callers that need to write nulls must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goals")
        nullableListOfStringAdapter.toJson(writer, value_.goals)
        writer.name("teamId")
        nullableStringAdapter.toJson(writer, value_.teamId)
        writer.endObject()
    }
}
