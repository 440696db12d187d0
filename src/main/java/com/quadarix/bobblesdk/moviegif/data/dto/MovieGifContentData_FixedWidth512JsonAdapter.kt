/*
 * Converts MovieGifContentData.FixedWidth512 to and from a JSON object with integer height and
 * width and a nested webp object, which is handled by the Webp adapter obtained from Moshi. All
 * three keys are required: fromJson throws unexpectedNull when a key holds JSON null and
 * missingProperty when it never appears, so a partial object is never built. Unknown keys are
 * skipped and a repeated key keeps its last value. toJson writes the keys in the order height,
 * webp, width.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MovieGifContentData_FixedWidth512JsonAdapter(moshi: Moshi) : JsonAdapter<MovieGifContentData.FixedWidth512>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "webp", "width")
    /**
     * Shared by height and width, and built for the primitive int type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "height")
    private val webpAdapter: JsonAdapter<MovieGifContentData.FixedWidth512.Webp> = moshi.adapter(MovieGifContentData.FixedWidth512.Webp::class.java, emptySet(), "webp")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
            .append("MovieGifContentData.FixedWidth512")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth512 {
        reader.beginObject()
        // Nullable locals tell a key that never appeared (still null) apart from one that was
        // read, which the missingProperty checks at the end depend on.
        var int: Int? = null
        var webp: MovieGifContentData.FixedWidth512.Webp? = null
        var int1: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> int = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                1 -> webp = webpAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webp", "webp", reader)
                2 -> int1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several keys are missing the error names
        // height first, then webp, then width.
        return MovieGifContentData.FixedWidth512(int ?: throw Util.missingProperty("height", "height", reader), webp ?: throw Util.missingProperty("webp", "webp", reader), int1 ?: throw Util.missingProperty("width", "width", reader))
    }

    override fun toJson(writer: JsonWriter, value: MovieGifContentData.FixedWidth512?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        // Integer.valueOf boxes the primitive property for the generic Int adapter.
        intAdapter.toJson(writer, Integer.valueOf(value.height))
        writer.name("webp")
        webpAdapter.toJson(writer, value.webp)
        writer.name("width")
        intAdapter.toJson(writer, Integer.valueOf(value.width))
        writer.endObject()
    }
}
