/*
 * Reads and writes CustomTextDetails as a JSON object with eight optional keys, handing each value
 * to a nullable adapter obtained from Moshi. The three stroke keys share one Stroke adapter, and
 * the two size keys share one Int adapter. fromJson records in a bitmask which keys were present.
 * It calls the plain constructor when all eight keys appeared; otherwise it calls the Kotlin
 * default-arguments constructor, found by reflection and cached in constructorRef. toJson writes
 * every key in a fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.Shadow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CustomTextDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomTextDetails>() {
    /**
     * A key's index in this list is what selectName returns, so the list must stay aligned with
     * the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position", "font", "stroke1",
            "stroke2", "stroke3", "shadow", "originalHeight", "originalWidth")

    private val nullableCustomTextPositionAdapter: JsonAdapter<CustomTextPosition?> =
        moshi.adapter(CustomTextPosition::class.java, emptySet(), "position")

    private val nullableFontAdapter: JsonAdapter<Font?> = moshi.adapter(Font::class.java, emptySet(),
            "font")

    private val nullableStrokeAdapter: JsonAdapter<Stroke?> = moshi.adapter(Stroke::class.java,
        emptySet(), "stroke1")

    private val nullableShadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(Shadow::class.java,
        emptySet(), "shadow")

    /**
     * Uses the boxed Int type, so originalHeight and originalWidth can be read and written as
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "originalHeight")

    @Volatile
    private var constructorRef: Constructor<CustomTextDetails>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CustomTextDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomTextDetails {
        var position: CustomTextPosition? = null
        var `font`: Font? = null
        var stroke1: Stroke? = null
        var stroke2: Stroke? = null
        var stroke3: Stroke? = null
        var shadow: Shadow? = null
        var originalHeight: Int? = null
        var originalWidth: Int? = null
        reader.beginObject()
        // Bit n (0x01 through 0x80) is cleared when the key at index n is read, even if its JSON
        // value is null. A bit that is still set means that key was absent.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    position = nullableCustomTextPositionAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    `font` = nullableFontAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    stroke1 = nullableStrokeAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    stroke2 = nullableStrokeAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    stroke3 = nullableStrokeAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    shadow = nullableShadowAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    originalHeight = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    originalWidth = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values, nested or not, are skipped so that the reader
                    // stays positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 is -1 with the low eight bits cleared, so this branch needs all eight keys.
        // Example: an object with only a font value and "shadow": null gives mask 0xffffffdd. The
        // reflective branch then runs with shadow explicitly null and the other six properties
        // taken from their defaults.
        if (mask == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CustomTextDetails(
                position = position,
                `font` = `font`,
                stroke1 = stroke1,
                stroke2 = stroke2,
                stroke3 = stroke3,
                shadow = shadow,
                originalHeight = originalHeight,
                originalWidth = originalWidth
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CustomTextDetails> = this.constructorRef ?:
                    CustomTextDetails::class.java.getDeclaredConstructor(
                        CustomTextPosition::class.java,
                        Font::class.java,
                        Stroke::class.java,
                        Stroke::class.java,
                        Stroke::class.java,
                        Shadow::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The parameter types in the lookup above mirror the eight properties, followed by a
            // primitive int for the mask and the marker type. This call passes the values in that
            // same order, with null for the marker.
            return localConstructor.newInstance(
                position,
                `font`,
                stroke1,
                stroke2,
                stroke3,
                shadow,
                originalHeight,
                originalWidth,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomTextDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all eight names even when their values are null; whether null entries appear in
        // the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("position")
        nullableCustomTextPositionAdapter.toJson(writer, value_.position)
        writer.name("font")
        nullableFontAdapter.toJson(writer, value_.`font`)
        writer.name("stroke1")
        nullableStrokeAdapter.toJson(writer, value_.stroke1)
        writer.name("stroke2")
        nullableStrokeAdapter.toJson(writer, value_.stroke2)
        writer.name("stroke3")
        nullableStrokeAdapter.toJson(writer, value_.stroke3)
        writer.name("shadow")
        nullableShadowAdapter.toJson(writer, value_.shadow)
        writer.name("originalHeight")
        nullableIntAdapter.toJson(writer, value_.originalHeight)
        writer.name("originalWidth")
        nullableIntAdapter.toJson(writer, value_.originalWidth)
        writer.endObject()
    }
}
