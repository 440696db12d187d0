/*
 * Reads and writes Fonts JSON objects with Moshi, delegating each field to an Int or String
 * adapter obtained once at construction. fromJson requires both keys, each with a non-null value,
 * and skips any other key. toJson writes id then url and rejects a null Fonts.
 */
package com.quadarix.bobblesdk.content_core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FontsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Fonts>() {
    /**
     * selectName returns 0 for id and 1 for url in this order, so the when branches below must
     * follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Fonts").append(')')
    }

    override fun fromJson(reader: JsonReader): Fonts {
        var id: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1, and both its name and value are skipped; if a known
            // key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A present key with a JSON null fails here with unexpectedNull rather than being
                // stored as null.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, which is reported as a missing
        // property instead of being defaulted.
        return Fonts(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Fonts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
