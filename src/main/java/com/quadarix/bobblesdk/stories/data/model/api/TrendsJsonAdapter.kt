/*
 * Converts Trends to and from a JSON object with "type" and "keyword" keys. Both properties are
 * optional. An absent key or a JSON null leaves that property null, so reading never fails for a
 * missing field, and unknown keys are skipped.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrendsJsonAdapter(moshi: Moshi) : JsonAdapter<Trends>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "keyword")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null; the
     * primitive int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "keyword")

    /**
     * Capacity 28 is 21 + 6 + 1, the exact length of the built string.
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Trends").append(')') }

    override fun fromJson(reader: JsonReader): Trends {
        var type: Int? = null
        var keyword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableIntAdapter.fromJson(reader)
                1 -> keyword = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Trends(
            type = type,
            keyword = keyword
        )
    }

    /**
     * When the writer does not serialize nulls, a null type or keyword is dropped together with
     * its name.
     */
    override fun toJson(writer: JsonWriter, value_: Trends?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableIntAdapter.toJson(writer, value_.type)
        writer.name("keyword")
        nullableStringAdapter.toJson(writer, value_.keyword)
        writer.endObject()
    }
}
