/*
 * Reads and writes IconDetails as a JSON object with nine optional fields, using one Moshi adapter
 * per value type. fromJson walks the object's names, maps each through options to a field index
 * and leaves absent fields null. toJson writes every field name in a fixed order. backgroundColor
 * goes through the adapter Moshi supplies for @HexColor, and fields of the same type share one
 * adapter.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.io.IOException

internal class IconDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<IconDetails>() {
    /**
     * Name order fixes the indexes selectName returns, 0 to 8, which the when in fromJson matches;
     * reordering names here means reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundColor", "height", "width", "radius",
            "bottomMargin", "horizontalMargin", "position", "appearanceDelayInMs",
            "contentVisibility")

    /**
     * Looked up with the HexColor qualifier, so its conversion comes from the adapter registered
     * for that qualifier rather than the plain Int adapter.
     */
    private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            setOf(HexColor()),
            "backgroundColor"
        )

    /**
     * Serves both height and width.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    /**
     * Serves radius and both margins.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "radius")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "position")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "appearanceDelayInMs")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "contentVisibility")

    /**
     * Yields "GeneratedJsonAdapter(IconDetails)".
     */
    override fun toString(): String = "GeneratedJsonAdapter(" + "IconDetails" + ')'.toString()

    override fun fromJson(reader: JsonReader): IconDetails {
        var backgroundColor: Int? = null
        var height: Int? = null
        var width: Int? = null
        var radius: Float? = null
        var bottomMargin: Float? = null
        var horizontalMargin: Float? = null
        var position: String? = null
        var appearanceDelayInMs: Long? = null
        var contentVisibility: Boolean? = null

        // Non-object input, such as JSON null, fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Each name maps to its index in options, or -1 if unknown; a repeated name overwrites
            // the earlier value and an absent one leaves its field null.
            when (reader.selectName(options)) {
                0 -> backgroundColor = nullableIntAtHexColorAdapter.fromJson(reader)
                1 -> height = nullableIntAdapter.fromJson(reader)
                2 -> width = nullableIntAdapter.fromJson(reader)
                3 -> radius = nullableFloatAdapter.fromJson(reader)
                4 -> bottomMargin = nullableFloatAdapter.fromJson(reader)
                5 -> horizontalMargin = nullableFloatAdapter.fromJson(reader)
                6 -> position = nullableStringAdapter.fromJson(reader)
                7 -> appearanceDelayInMs = nullableLongAdapter.fromJson(reader)
                8 -> contentVisibility = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Drops the unknown member's value as well as its name, so reading continues
                    // with the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the object is built only after every name has been read.
        reader.endObject()
        return IconDetails(
            backgroundColor = backgroundColor,
            height = height,
            width = width,
            radius = radius,
            bottomMargin = bottomMargin,
            horizontalMargin = horizontalMargin,
            position = position,
            appearanceDelayInMs = appearanceDelayInMs,
            contentVisibility = contentVisibility
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: IconDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written; with Moshi's built-in adapters a null value becomes JSON
        // null or is dropped with its name, depending on the writer's serializeNulls.
        writer.beginObject()
        writer.name("backgroundColor")
        nullableIntAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("radius")
        nullableFloatAdapter.toJson(writer, value_.radius)
        writer.name("bottomMargin")
        nullableFloatAdapter.toJson(writer, value_.bottomMargin)
        writer.name("horizontalMargin")
        nullableFloatAdapter.toJson(writer, value_.horizontalMargin)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("appearanceDelayInMs")
        nullableLongAdapter.toJson(writer, value_.appearanceDelayInMs)
        writer.name("contentVisibility")
        nullableBooleanAdapter.toJson(writer, value_.contentVisibility)
        writer.endObject()
    }
}
