/*
 * Converts ThemeBasedColor to and from a JSON object with the keys light and dark, passing both
 * through one Int adapter with the HexColor qualifier. Reading skips unknown keys, keeps the last
 * value seen for a repeated key, and builds the object only if both keys appeared. Writing always
 * emits light and then dark.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor

class ThemeBasedColorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThemeBasedColor>() {
    /**
     * The order sets the indexes: selectName returns 0 for light and 1 for dark, which the when
     * branches rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("light", "dark")

    /**
     * One adapter serves both fields because they share type and qualifier.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, setOf(HexColor()), "light")

    override fun toString() = "GeneratedJsonAdapter(ThemeBasedColor)"

    override fun fromJson(reader: JsonReader): ThemeBasedColor {
        var light: Int? = null
        var dark: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name is not in options, so both the name and its value are
            // skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails at once rather than leaving the field unset.
                    light =
                        intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "light",
                            "light",
                            reader,
                        )
                }
                1 -> {
                    dark =
                        intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "dark",
                            "dark",
                            reader,
                        )
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here, so an object with only light throws
        // missingProperty for dark.
        return ThemeBasedColor(
            light = light ?: throw Util.missingProperty("light", "light", reader),
            dark = dark ?: throw Util.missingProperty("dark", "dark", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThemeBasedColor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("light")
        intAtHexColorAdapter.toJson(
            writer,
            value_.light,
        )
        writer.name("dark")
        intAtHexColorAdapter.toJson(
            writer,
            value_.dark,
        )
        writer.endObject()
    }
}
