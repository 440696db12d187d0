/*
 * Converts WatermarkDetails to and from a JSON object holding a "url" string and a nested
 * "position" object. The position is read and written by the adapter Moshi supplies for
 * WatermarkPosition, so a bad nested object fails inside that call. Both fields are required. A
 * null value fails as soon as it is read, and a key that never appears fails when the object is
 * built. Unknown keys are skipped.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "position")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    private val watermarkPositionAdapter: JsonAdapter<WatermarkPosition> =
        moshi.adapter(WatermarkPosition::class.java, emptySet(), "position")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("WatermarkDetails").append(')') }

    override fun fromJson(reader: JsonReader): WatermarkDetails {
        var url: String? = null
        // Null here means the key has not been seen yet; the constructor call below turns a
        // remaining null into a missing-property error.
        var position: WatermarkPosition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                    reader)
                1 -> position = watermarkPositionAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("position", "position", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WatermarkDetails(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader)
        )
    }

    /**
     * Both properties are non-null, so every object written carries both keys.
     */
    override fun toJson(writer: JsonWriter, value_: WatermarkDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("position")
        watermarkPositionAdapter.toJson(writer, value_.position)
        writer.endObject()
    }
}
