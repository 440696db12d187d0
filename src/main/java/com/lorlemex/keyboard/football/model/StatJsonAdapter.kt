/*
 * Converts Stat to and from JSON with Moshi. id and name go through a shared String adapter, teams
 * through a List adapter whose elements use the StatTeam adapter, and details through a Details
 * adapter. All of these delegates are created in the constructor and reused on every call.
 * fromJson accepts the four keys in any order and skips the rest; toJson writes id, name, teams
 * and details in that order.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StatJsonAdapter(moshi: Moshi) : JsonAdapter<Stat>() {
    /**
     * The position of each name here is the index matched in fromJson: id is 0, name is 1, teams
     * is 2 and details is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "teams", "details")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableListOfNullableStatTeamAdapter: JsonAdapter<List<StatTeam?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, StatTeam::class.java), emptySet(), "teams")

    private val nullableDetailsAdapter: JsonAdapter<Details?> = moshi.adapter(Details::class.java, emptySet(), "details")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(")
        append("Stat")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Stat {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var teams: List<StatTeam?>? = null
        var details: Details? = null
        // The loop reads until the object has no more names; for example,
        // {"name":"Shots","teams":[...]} leaves id and details null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> teams = nullableListOfNullableStatTeamAdapter.fromJson(reader)
                3 -> details = nullableDetailsAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return Stat(id = id, name = name, teams = teams, details = details)
    }

    override fun toJson(writer: JsonWriter, value_: Stat?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("teams")
        nullableListOfNullableStatTeamAdapter.toJson(writer, value_.teams)
        writer.name("details")
        nullableDetailsAdapter.toJson(writer, value_.details)
        writer.endObject()
    }
}
