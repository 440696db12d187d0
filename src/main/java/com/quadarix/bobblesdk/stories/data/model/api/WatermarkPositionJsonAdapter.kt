/*
 * Converts WatermarkPosition to and from a JSON object with four required numeric keys: "height",
 * "width", "x" and "y". Each key is read into a nullable local. After the loop, any key that was
 * never seen throws an error naming that field. A key given as JSON null is rejected as soon as it
 * is read. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatermarkPositionJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkPosition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "x", "y")

    /**
     * All four fields share the same type, so one primitive float adapter serves all of them;
     * "height" is only the field name passed at lookup.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "height")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("WatermarkPosition").append(')') }

    override fun fromJson(reader: JsonReader): WatermarkPosition {
        var height: Float? = null
        var width: Float? = null
        var x: Float? = null
        var y: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                    "height", reader)
                1 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                    "width", reader)
                2 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                3 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so if both width and y are missing, the error names
        // width.
        return WatermarkPosition(
            height = height ?: throw Util.missingProperty("height", "height", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader)
        )
    }

    /**
     * Fields are always written in the fixed order height, width, x, y, whatever order they were
     * read in.
     */
    override fun toJson(writer: JsonWriter, value_: WatermarkPosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.endObject()
    }
}
