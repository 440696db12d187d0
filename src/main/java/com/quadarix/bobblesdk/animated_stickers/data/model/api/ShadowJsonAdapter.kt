/*
 * Reads and writes Shadow as a JSON object with "color", "radius", "dx", "dy" and "type". fromJson
 * gathers values into nullable locals and uses a bit mask to record whether "type" was supplied.
 * If every field was present it calls the primary constructor; otherwise it calls a reflective
 * constructor that takes defaults, so Shadow's own default for type applies. The four integer
 * fields are required. toJson writes all five fields.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

class ShadowJsonAdapter(moshi: Moshi) : JsonAdapter<Shadow>() {
    /**
     * The index order matches the when branches: 0 is "color" through 4 for "type", and -1 is any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "radius", "dx", "dy",
        "type")

    /**
     * The HexColor qualifier makes Moshi look up the Int adapter registered for that annotation,
     * instead of the plain Int adapter used for radius, dx and dy.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        setOf(HexColor()), "color")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "radius")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<Shadow>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Shadow").append(')')
    }

    override fun fromJson(reader: JsonReader): Shadow {
        var color: Int? = null
        var radius: Int? = null
        var dx: Int? = null
        var dy: Int? = null
        var type: String? = null
        // Starts with every bit set; bit 4 (0x10) belongs to the type parameter. A set bit tells
        // the defaults constructor to use the default, and a cleared bit means the passed value is
        // used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    color = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "color", "color", reader)
                }
                1 -> {
                    radius = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius",
                        "radius", reader)
                }
                2 -> {
                    dx = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dx", "dx",
                        reader)
                }
                3 -> {
                    dy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dy", "dy",
                        reader)
                }
                4 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                    // Clearing 0x10 turns -1 into 0xffffffef, which is -17 as an Int.
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only if "type" was read; for example, with all five fields present the mask is
        // 0xffffffef and the direct constructor runs, but without "type" the mask stays -1 and the
        // reflective branch runs.
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Shadow(
                color = color ?: throw Util.missingProperty("color", "color", reader),
                radius = radius ?: throw Util.missingProperty("radius", "radius", reader),
                dx = dx ?: throw Util.missingProperty("dx", "dx", reader),
                dy = dy ?: throw Util.missingProperty("dy", "dy", reader),
                type = type as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Shadow> = this.constructorRef ?: Shadow::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stored so later calls skip getDeclaredConstructor.
                this.constructorRef = it
            }
            // The required fields are still checked before the call; type is null here, and the
            // mask makes the constructor substitute "normal" for it, while the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                color ?: throw Util.missingProperty("color", "color", reader),
                radius ?: throw Util.missingProperty("radius", "radius", reader),
                dx ?: throw Util.missingProperty("dx", "dx", reader),
                dy ?: throw Util.missingProperty("dy", "dy", reader),
                type,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Shadow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        intAtHexColorAdapter.toJson(writer, value_.color)

        writer.name("radius")
        intAdapter.toJson(writer, value_.radius)

        writer.name("dx")
        intAdapter.toJson(writer, value_.dx)

        writer.name("dy")
        intAdapter.toJson(writer, value_.dy)

        // type is written even when it equals the default, so the output always has all five
        // fields.
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.endObject()
    }
}
