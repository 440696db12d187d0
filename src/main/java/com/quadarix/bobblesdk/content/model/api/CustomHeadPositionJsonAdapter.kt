/*
 * Reads and writes CustomHeadPosition as a JSON object with four integer keys: x, y, height and
 * angle. One shared integer adapter handles every value. fromJson fills local variables from
 * whichever keys appear and tracks in a bitmask whether angle was read. It then builds the object
 * either through the plain constructor or through the Kotlin default-arguments constructor, which
 * it finds by reflection and caches. toJson writes all four keys in a fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CustomHeadPositionJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadPosition>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson, so 0 is x through 3 is
     * angle, and -1 means the name is not in the list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "height", "angle")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "x")

    /**
     * Filled on the first use of the reflective path, so later objects skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<CustomHeadPosition>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CustomHeadPosition").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomHeadPosition {
        var x: Int? = null
        var y: Int? = null
        var height: Int? = null
        var angle: Int? = 0
        reader.beginObject()
        // Starts with every bit set, and only bit 3 (value 8), standing for angle, is ever
        // cleared. A set bit tells the defaults constructor to use the class default for that
        // parameter.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated key overwrites the earlier value. An explicit null for x, y, height
                // or angle is rejected here rather than treated as missing.
                0 -> x = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("y", "y", reader)
                2 -> height = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("height", "height", reader)
                3 -> {
                    angle = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("angle", "angle", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 is -1 with bit 3 cleared, so this holds only when angle was present. Example:
        // {"x":1,"y":2,"height":3} leaves mask at -1 and takes the else branch, so angle gets the
        // class default, not the local 0.
        if (mask == 0xfffffff7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CustomHeadPosition(
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                angle = angle!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CustomHeadPosition> = this.constructorRef ?:
                    CustomHeadPosition::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Argument order matches the lookup above: four ints, then the mask, then null for the
            // marker parameter. A missing x, y or height still throws before the call.
            return localConstructor.newInstance(
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                height ?: throw Util.missingProperty("height", "height", reader),
                angle,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomHeadPosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("angle")
        intAdapter.toJson(writer, value_.angle)
        writer.endObject()
    }
}
