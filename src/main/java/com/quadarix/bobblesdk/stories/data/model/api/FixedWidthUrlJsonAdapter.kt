/*
 * Converts FixedWidthUrl to and from a JSON object with a single url string, using a String
 * adapter from the given Moshi instance. fromJson ignores other keys and rejects the object when
 * url is null or missing; toJson writes only that field and refuses a null value.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FixedWidthUrlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FixedWidthUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "FixedWidthUrl" + ")")
    }

    override fun fromJson(reader: JsonReader): FixedWidthUrl {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // JSON null for url is rejected here; a missing url is caught only after
                    // endObject, when the result is built.
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                -1 -> {
                    // Unrecognised keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FixedWidthUrl(url = url ?: throw Util.missingProperty("url", "url", reader))
    }

    override fun toJson(writer: JsonWriter, value: FixedWidthUrl?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
