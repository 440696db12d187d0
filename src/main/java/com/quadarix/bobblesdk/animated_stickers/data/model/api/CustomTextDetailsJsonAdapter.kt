/*
 * Converts CustomTextDetails to and from a JSON object with six keys, using one Moshi-supplied
 * adapter per property type. Reading fills local slots as keys arrive in any order and skips
 * unknown keys. It then builds the object, requiring font and position and leaving an absent
 * shadow or stroke null. Writing emits all six names in declaration order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CustomTextDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CustomTextDetails>() {
    /**
     * The indices 0 to 5 returned by selectName map to the when branches in fromJson, so this
     * order and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("font", "position", "shadow",
    "stroke1", "stroke2", "stroke3")

    private val fontAdapter: JsonAdapter<Font> = moshi.adapter(Font::class.java, emptySet(), "font")

    private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
        emptySet(), "position")

    private val nullableShadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(Shadow::class.java,
        emptySet(), "shadow")

    /**
     * This single Stroke adapter is shared by all three stroke keys.
     */
    private val nullableStrokeAdapter: JsonAdapter<Stroke?> = moshi.adapter(Stroke::class.java,
        emptySet(), "stroke1")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CustomTextDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomTextDetails {
        var result0: Font? = null
        var result1: Position? = null
        var result2: Shadow? = null
        var result3: Stroke? = null
        var result4: Stroke? = null
        var result5: Stroke? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Font and position reject an explicit JSON null at once; the nullable
                    // properties below accept it.
                    result0 = fontAdapter.fromJson(reader) ?: throw Util.unexpectedNull("font",
                        "font", reader)
                }
                1 -> {
                    result1 = positionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("position", "position", reader)
                }
                2 -> {
                    result2 = nullableShadowAdapter.fromJson(reader)
                }
                3 -> {
                    result3 = nullableStrokeAdapter.fromJson(reader)
                }
                4 -> {
                    result4 = nullableStrokeAdapter.fromJson(reader)
                }
                5 -> {
                    result5 = nullableStrokeAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing font or position throws here with the property name; absent optional keys stay
        // null because nothing else assigns them, and a repeated key keeps its last value.
        return CustomTextDetails(
            font = result0 ?: throw Util.missingProperty("font", "font", reader),
            position = result1 ?: throw Util.missingProperty("position", "position", reader),
            shadow = result2,
            stroke1 = result3,
            stroke2 = result4,
            stroke3 = result5
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomTextDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("font")
        fontAdapter.toJson(writer, value_.font)
        writer.name("position")
        positionAdapter.toJson(writer, value_.position)
        // A null shadow or stroke is still handed to its adapter, which writes it as JSON null,
        // subject to the writer's null handling.
        writer.name("shadow")
        nullableShadowAdapter.toJson(writer, value_.shadow)
        writer.name("stroke1")
        nullableStrokeAdapter.toJson(writer, value_.stroke1)
        writer.name("stroke2")
        nullableStrokeAdapter.toJson(writer, value_.stroke2)
        writer.name("stroke3")
        nullableStrokeAdapter.toJson(writer, value_.stroke3)
        writer.endObject()
    }
}
