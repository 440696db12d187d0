/*
 * Converts Placement to and from JSON with Moshi through the four keys left, top, url and width.
 * All four are required and non-null: a JSON null fails at that key, an absent key fails after the
 * object ends, and unknown keys are skipped. One Float delegate serves the three numeric fields
 * and one String delegate serves url.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlacementJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Placement>() {
    /**
     * selectName returns the position in this list, and the branches in fromJson rely on that
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "url", "width")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "left")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Capacity 31 is the exact length: 21 prefix characters with the opening parenthesis, 9 for
     * Placement and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(31) {
            append("GeneratedJsonAdapter(").append("Placement").append(')')
        }

    override fun fromJson(reader: JsonReader): Placement {
        // Boxed nulls mark keys not yet seen, so the checks after the loop can tell a missing key
        // from a read value.
        var left: Float? = null
        var top: Float? = null
        var url: String? = null
        var width: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    left =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("left", "left", reader)
                }

                1 -> {
                    top =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("top", "top", reader)
                }

                2 -> {
                    url =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("url", "url", reader)
                }

                3 -> {
                    width =
                        floatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "width", reader)
                }
            }
        }
        reader.endObject()
        // Construction waits until the whole object is consumed; when several keys are missing,
        // the first in left, top, url, width order is the one reported.
        return Placement(
            left = left ?: throw Util.missingProperty("left", "left", reader),
            top = top ?: throw Util.missingProperty("top", "top", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Placement?,
    ) {
        // Writing a null needs the nullSafe wrapper; otherwise this exception is raised before
        // anything is emitted.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("left")
        floatAdapter.toJson(writer, value.left)
        writer.name("top")
        floatAdapter.toJson(writer, value.top)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("width")
        floatAdapter.toJson(writer, value.width)
        writer.endObject()
    }
}
