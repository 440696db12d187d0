/*
 * Converts CricketStats to and from JSON objects with the keys id, name, teams and details. The
 * constructor gets one nested adapter per field type from the given Moshi. fromJson and toJson
 * then pass each field's value to those adapters, and handle only the object braces and key names
 * themselves. Reading matches keys by index against a fixed options table, so keys may come in any
 * order, missing keys stay null and unknown keys are skipped.
 */
package com.lorlemex.keyboard.model.CricketMatch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CricketStatsJsonAdapter(moshi: Moshi) : JsonAdapter<CricketStats>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is id, 1 is name, 2 is teams
     * and 3 is details.
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("id", "name", "teams",
            "details")

    /**
     * One adapter serves both id and name; the "id" argument names only the first field that uses
     * it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Each list element is decoded by whatever adapter the given Moshi supplies for StatTeam.
     */
    private val nullableListOfNullableStatTeamAdapter:
            JsonAdapter<List<StatTeam?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            StatTeam::class.java), emptySet(), "teams")

    private val nullableDetailsAdapter: JsonAdapter<Details?> =
            moshi.adapter(Details::class.java, emptySet(), "details")

    /**
     * Capacity 34 fits the result exactly: 21 characters of prefix, 12 for the class name and one
     * closing paren.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CricketStats").append(')') }

    override fun fromJson(reader: JsonReader): CricketStats {
        var id: String? = null
        var name: String? = null
        var teams: List<StatTeam?>? = null
        var details: Details? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(this.options)) {
                0 -> id = this.nullableStringAdapter.fromJson(reader)
                1 -> name = this.nullableStringAdapter.fromJson(reader)
                2 -> teams = this.nullableListOfNullableStatTeamAdapter.fromJson(reader)
                3 -> details = this.nullableDetailsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys absent from the input reach the constructor as null, so an empty object {} gives
        // all-null fields.
        return CricketStats(
                id = id,
                name = name,
                teams = teams,
                details = details
        )
    }

    override fun toJson(writer: JsonWriter, value_: CricketStats?) {
        // Only a null top-level value is refused; null fields inside it are handed to the nested
        // adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in a fixed order: id, name, teams, details.
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("teams")
        this.nullableListOfNullableStatTeamAdapter.toJson(writer, value_.teams)
        writer.name("details")
        this.nullableDetailsAdapter.toJson(writer, value_.details)
        writer.endObject()
    }
}
