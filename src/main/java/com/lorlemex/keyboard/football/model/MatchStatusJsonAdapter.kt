/*
 * Converts MatchStatus to and from a JSON object with the keys code and description, using one
 * shared nullable String adapter. fromJson accepts keys in any order and skips unknown ones with
 * their values. A missing key stays null, so an empty object still yields a MatchStatus with both
 * fields null. toJson writes code before description and rejects a null MatchStatus itself.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
    "NullableBooleanElvis", "DEPRECATION_ERROR", "ArrayInDataClass", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "SpellCheckingInspection", "PropertyName",
    "RemoveEmptyPrimaryConstructor", "unused"
)
class MatchStatusJsonAdapter(moshi: Moshi) : JsonAdapter<MatchStatus>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "description"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "code"
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MatchStatus").append(')')
    }

    override fun fromJson(reader: JsonReader): MatchStatus {
        var code: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options, which is 0 for code and 1 for description,
            // or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MatchStatus(
            code = code,
            description = description
        )
    }

    override fun toJson(writer: JsonWriter, value: MatchStatus?) {
        // A null value throws here, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
