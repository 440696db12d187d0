/*
 * Converts Stroke to and from JSON objects with the keys color and width. fromJson reads keys in
 * any order and skips unknown ones. It records in a bit mask whether width was present, then calls
 * the plain constructor or, when width is missing, a reflected constructor that applies the
 * default. toJson writes both keys in a fixed order through the same per-field adapters.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [Stroke]
 */
class StrokeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Stroke>() {
    /**
     * selectName returns 0 for color, 1 for width and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "width")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "color",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "width",
        )

    /**
     * 28 is the exact length of GeneratedJsonAdapter(Stroke): 21 + 6 + 1 characters.
     */
    override fun toString(): String =
        buildString(28) {
            append("GeneratedJsonAdapter(").append("Stroke").append(')')
        }

    override fun fromJson(reader: JsonReader): Stroke {
        var color: String? = null
        var width: Int? = null
        // Starts with all bits set; clearing bit 2 records that width was read, even as an
        // explicit null. A repeated key simply overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> color = nullableStringAdapter.fromJson(reader)
                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 2 cleared, so width was present and both values go straight to the
        // constructor; color needs no bit because it has no default.
        return if (mask0 == -3) {
            Stroke(color, width)
        } else {
            // For {"color":"red"} mask0 stays -1, and passing it to the constructor that takes the
            // mask and marker makes width take its default of null. The lookup is cached in
            // constructorRef, and concurrent calls may perform it twice.
            val localConstructor: Constructor<Stroke> =
                this.constructorRef ?: Stroke::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                color,
                width,
                mask0,
                null,
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<Stroke>? = null

    override fun toJson(
        writer: JsonWriter,
        value_: Stroke?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still named here; whether they appear in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
