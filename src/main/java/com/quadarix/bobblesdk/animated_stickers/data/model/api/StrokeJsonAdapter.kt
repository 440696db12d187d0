/*
 * Converts Stroke to and from a JSON object with required "color" and "width" fields. Color is
 * read and written through the HexColor-qualified Int adapter, and width through the plain one.
 * fromJson accepts the fields in any order, skips unknown names and builds the Stroke after the
 * object closes. A JSON null gives unexpectedNull, and a missing field gives missingProperty.
 * toJson writes color then width and refuses a null Stroke.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor

class StrokeJsonAdapter(moshi: Moshi) : JsonAdapter<Stroke>() {
    private val options: JsonReader.Options = JsonReader.Options.of("color", "width")

    /**
     * Both adapters handle Int; only the HexColor annotation in this set makes Moshi pick a
     * different adapter for color.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        setOf(HexColor()), "color")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "width")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Stroke").append(')')
    }

    override fun fromJson(reader: JsonReader): Stroke {
        var color: Int? = null
        var width: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    color = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "color", "color", reader)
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
        // For {"width":3}, color is still null here, so missingProperty for "color" is thrown
        // before width is checked.
        return Stroke(
            color = color ?: throw Util.missingProperty("color", "color", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Stroke?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        intAtHexColorAdapter.toJson(writer, value_.color)

        writer.name("width")
        intAdapter.toJson(writer, value_.width)

        writer.endObject()
    }
}
