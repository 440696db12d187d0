/*
 * Converts FootballTeam objects to and from JSON objects with the keys code, iconURL and id using
 * Moshi. fromJson matches each key to an index in the options table, stores the value in a local,
 * skips unknown keys with their values, and builds the team once the object closes. toJson writes
 * the three keys in a fixed order. The two nullable fields share one String adapter, while id goes
 * through a separate non-null adapter and is required.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "NullableBooleanElvis", "DEPRECATION_ERROR", "ArrayInDataClass", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "SpellCheckingInspection", "PropertyName",
    "RemoveEmptyPrimaryConstructor", "unused"
)
class FootballTeamJsonAdapter(moshi: Moshi) : JsonAdapter<FootballTeam>() {
    /**
     * The order of these names sets the indexes matched in fromJson (0 is code, 1 is iconURL, 2 is
     * id), so reordering them means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "iconURL",
        "id"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "code"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FootballTeam").append(')')
    }

    override fun fromJson(reader: JsonReader): FootballTeam {
        var code: String? = null
        var iconURL: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    iconURL = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // This check catches only an explicit JSON null for id; an id key that never
                    // appears is caught after the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FootballTeam(
            code = code,
            iconURL = iconURL,
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FootballTeam?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("iconURL")
        nullableStringAdapter.toJson(writer, value.iconURL)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
