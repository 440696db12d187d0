/*
 * Reads and writes ThemeBasedColor as a JSON object with darkTheme and lightTheme. Both values go
 * through the adapter Moshi provides for Int under the HexColor qualifier. fromJson collects the
 * two values and then constructs the object, and toJson writes both in a fixed order.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor

internal class ThemeBasedColorJsonAdapter(moshi: Moshi) : JsonAdapter<ThemeBasedColor>() {
    /**
     * Index 0 is darkTheme and index 1 is lightTheme, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("darkTheme", "lightTheme")

    /**
     * Shared by both colors. The HexColor qualifier makes Moshi use the adapter registered for it
     * rather than the plain Int adapter, so that adapter decides the JSON form of each color.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            setOf(HexColor()), "darkTheme")

    /**
     * 37 is the exact length of the result: 21 for the prefix, 15 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ThemeBasedColor").append(')')
    }

    /**
     * Unknown keys are skipped and a repeated key keeps its last value. A JSON null for either
     * color throws unexpectedNull at once. Because neither color has a default, an absent one
     * throws missingProperty after the object ends.
     */
    override fun fromJson(reader: JsonReader): ThemeBasedColor {
        var darkTheme: Int? = null
        var lightTheme: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    darkTheme = intAtHexColorAdapter.fromJson(reader)
                    if (darkTheme == null) {
                        throw Util.unexpectedNull("darkTheme", "darkTheme", reader)
                    }
                }
                1 -> {
                    lightTheme = intAtHexColorAdapter.fromJson(reader)
                    if (lightTheme == null) {
                        throw Util.unexpectedNull("lightTheme", "lightTheme", reader)
                    }
                }
            }
        }
        reader.endObject()
        return ThemeBasedColor(
                darkTheme = darkTheme ?: throw Util.missingProperty("darkTheme", "darkTheme", reader),
                lightTheme = lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme", reader)
        )
    }

    /**
     * Rejects a null value; both colors are always written.
     */
    override fun toJson(writer: JsonWriter, value: ThemeBasedColor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("darkTheme")
        intAtHexColorAdapter.toJson(writer, value.darkTheme)
        writer.name("lightTheme")
        intAtHexColorAdapter.toJson(writer, value.lightTheme)
        writer.endObject()
    }
}
