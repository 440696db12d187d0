/*
 * Converts MovieGifContentData.FixedWidth512.Webp to and from a JSON object with a required
 * integer size and a required string url. fromJson skips unknown keys and keeps the last value of
 * a repeated key. It throws unexpectedNull for an explicit null, or missingProperty for an absent
 * key, checking size before url. toJson rejects a null value and writes size, then url.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MovieGifContentData_FixedWidth512_WebpJsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.FixedWidth512.Webp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("size", "url")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "size")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
            .append("MovieGifContentData.FixedWidth512.Webp")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth512.Webp {
        reader.beginObject()
        var int: Int? = null
        var s: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Example: {"size": null, "url": "x"} fails here at size before url is read, while
                // {"url": "x"} reaches the end and fails on the missing size.
                0 -> int = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                1 -> s = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        // Both values must be set by this point, so the resulting object never carries a default
        // size or url.
        return MovieGifContentData.FixedWidth512.Webp(int ?: throw Util.missingProperty("size", "size", reader), s ?: throw Util.missingProperty("url", "url", reader))
    }

    override fun toJson(writer: JsonWriter, value: MovieGifContentData.FixedWidth512.Webp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        intAdapter.toJson(writer, Integer.valueOf(value.size))
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
