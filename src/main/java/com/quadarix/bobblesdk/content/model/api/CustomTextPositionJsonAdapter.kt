/*
 * Reads and writes CustomTextPosition as a JSON object with keys x, y, width, height and angle
 * through Moshi. fromJson gathers values into locals, then builds the result with the plain
 * constructor when angle was supplied, or with a cached reflective default-arguments constructor
 * when it was not. toJson always writes all five keys. x, y, width and height are required and
 * non-null; only angle may be left out.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomTextPositionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomTextPosition>() {

    /**
     * selectName returns positions in this list, so the numbered when branches in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height", "angle")

    /**
     * A single non-null Int adapter is shared by all five properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "x"
    )

    @Volatile
    private var constructorRef: Constructor<CustomTextPosition>? = null

    override fun fromJson(reader: JsonReader): CustomTextPosition {
        var x: Int? = null
        var y: Int? = null
        var width: Int? = null
        var height: Int? = null
        // angle starts at 0 so it can always be passed as a primitive; when the key is absent, the
        // mask makes the constructor use CustomTextPosition's own default instead.
        var angle = 0

        // Bit 4 (0x10) marks angle, the fifth parameter, as defaulted, and it is cleared only when
        // angle is read; with angle present, -1 and ~0x10 gives 0xFFFFFFEF, while without it the
        // mask stays -1.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws here, while a key that never appears is reported
                // later as missing; a repeated key keeps its last value.
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                4 -> {
                    angle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle", reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // The defaulted "angle" was present, so the primary constructor can be used directly
        return if (mask == 0xffffffEf.toInt()) {
            CustomTextPosition(
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                angle = angle,
            )
        } else {
            // Matches the synthetic constructor: five Ints, then the mask Int, then the marker
            // type, whose argument is passed as null.
            val localConstructor: Constructor<CustomTextPosition> = this.constructorRef ?:
            CustomTextPosition::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                width ?: throw Util.missingProperty("width", "width", reader),
                height ?: throw Util.missingProperty("height", "height", reader),
                angle, mask, null
            )
        }
    }

    /**
     * Keys go out in a fixed order; a null position throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, position: CustomTextPosition?) {
        if (position == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, position.x)
        writer.name("y")
        intAdapter.toJson(writer, position.y)
        writer.name("width")
        intAdapter.toJson(writer, position.width)
        writer.name("height")
        intAdapter.toJson(writer, position.height)
        writer.name("angle")
        intAdapter.toJson(writer, position.angle)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("CustomTextPosition")
            .append(')').toString()
    }
}
