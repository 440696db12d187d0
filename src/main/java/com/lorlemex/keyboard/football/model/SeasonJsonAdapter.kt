/*
 * Maps Season to and from a JSON object with the keys key and name, using one String adapter from
 * Moshi for both. fromJson leaves a field null when its key is absent and discards any other keys.
 * toJson writes key first, then name.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SeasonJsonAdapter(moshi: Moshi) : JsonAdapter<Season>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(")
        append("Season")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Season {
        reader.beginObject()
        var key: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            // Indices follow the options order, so 0 is key and 1 is name; if a key is repeated,
            // its last value is kept.
            when (reader.selectName(options)) {
                0 -> key = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName()
                    reader.skipValue() }
            }
        }
        reader.endObject()
        return Season(key = key, name = name)
    }

    override fun toJson(writer: JsonWriter, value_: Season?) {
        // The adapter throws instead of writing JSON null, because this method cannot handle a
        // null Season.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
