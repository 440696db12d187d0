/*
 * Converts WatermarkPosition to and from JSON objects with the required numeric keys x, y and
 * width. fromJson uses nullable locals to tell a missing key from one already read. It throws as
 * soon as a key holds null, and throws after the object ends if any key never appeared. No field
 * has a default, so the constructor is called directly.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [WatermarkPosition]
 */
class WatermarkPositionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatermarkPosition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width")

    /**
     * One adapter serves all three fields since they share the type Float.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(
            Float::class.java,
            emptySet(),
            "x",
        )

    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("WatermarkPosition").append(')')
        }

    override fun fromJson(reader: JsonReader): WatermarkPosition {
        var x: Float? = null
        var y: Float? = null
        var width: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null, as in {"x":null}, fails here with a JsonDataException
                    // naming x instead of being treated as missing.
                    x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                }
                1 -> {
                    y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                }
                2 -> {
                    width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                }
            }
        }
        reader.endObject()
        // Checked after endObject, so {"x":1,"y":2} reads fully and then fails on the missing
        // width; unknown keys never satisfy a requirement.
        return WatermarkPosition(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WatermarkPosition?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
