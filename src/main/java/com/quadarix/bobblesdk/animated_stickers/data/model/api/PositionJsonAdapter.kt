/*
 * Converts a Position to and from a JSON object with integer "height" and "width" fields, using
 * Moshi's streaming reader and writer. fromJson stores each field in a nullable local as it
 * appears and skips any name it does not know. It builds the Position only after the closing
 * brace, so field order in the input does not matter. Both fields are required: a JSON null raises
 * unexpectedNull, and an absent field raises missingProperty. toJson writes both fields in a fixed
 * order and rejects a null value.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position>() {
    /**
     * The index order here matches the when branches in fromJson: selectName returns 0 for
     * "height", 1 for "width" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "height")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Position").append(')')
    }

    override fun fromJson(reader: JsonReader): Position {
        var height: Int? = null
        var width: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If "height" appears more than once, each read overwrites the last, so the
                    // final value wins.
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                }
                1 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs after endObject, so the whole object has been read; for example, {"height":5}
        // reaches here with width still null and throws missingProperty for "width".
        return Position(height ?: throw Util.missingProperty("height", "height", reader),
            width ?: throw Util.missingProperty("width", "width", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Position?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
