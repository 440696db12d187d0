/*
 * Converts FixedWidthResource to and from JSON using Moshi, passing integers to intAdapter and the
 * four format objects to fixedWidthUrlAdapter. fromJson reads fields in any order, requires height
 * and width, and records in a bit mask which optional formats appeared. It then builds the object
 * either through the primary constructor or through a cached reflective constructor that gives
 * absent formats their defaults. toJson writes all six fields in a fixed order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FixedWidthResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FixedWidthResource>() {
    /**
     * The index of each name is the number selectName returns in fromJson, so this order must
     * match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "gif", "png",
        "jpg", "mp4")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "height")

    private val fixedWidthUrlAdapter: JsonAdapter<FixedWidthUrl> = moshi.adapter(FixedWidthUrl::class.java,
            emptySet(), "gif")

    /**
     * Looked up on first use and then reused; concurrent first calls may each look it up, and the
     * last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<FixedWidthResource>? = null

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "FixedWidthResource" + ")")
    }

    override fun fromJson(reader: JsonReader): FixedWidthResource {
        var height: Int? = null
        var width: Int? = null
        var gif: FixedWidthUrl? = null
        var png: FixedWidthUrl? = null
        var jpg: FixedWidthUrl? = null
        var mp4: FixedWidthUrl? = null
        reader.beginObject()
        // Starts with every bit set; reading gif, png, jpg or mp4 clears bit 2, 3, 4 or 5, so a
        // set bit marks a parameter that should take its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        // A present key holding JSON null fails here, while an absent key fails
                        // later through missingProperty.
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                }
                1 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                }
                2 -> {
                    gif = fixedWidthUrlAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    png = fixedWidthUrlAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    jpg = fixedWidthUrlAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    mp4 = fixedWidthUrlAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed and ignored; a repeated known key overwrites the
                    // earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present: no defaults needed
        return if (mask == 0xffffffc3.toInt()) {
            // Example: with all four formats present, -1 has the bits 4, 8, 16 and 32 cleared,
            // which gives 0xffffffc3.
            FixedWidthResource(height = height ?: throw Util.missingProperty("height", "height",
                reader), width = width ?: throw Util.missingProperty("width", "width", reader),
                gif = gif, png = png, jpg = jpg, mp4 = mp4)
        } else {
            // Example: if only height, width and png are present, mask is 0xfffffff7, so this path
            // runs, and the synthetic constructor, given the mask and a marker, applies the
            // defaults to gif, jpg and mp4.
            val localConstructor: Constructor<FixedWidthResource> = this.constructorRef
                ?: FixedWidthResource::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, FixedWidthUrl::class.java, FixedWidthUrl::class.java, FixedWidthUrl::class.java, FixedWidthUrl::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(height ?: throw Util.missingProperty("height", "height", reader), width ?: throw Util.missingProperty("width", "width", reader), gif, png, jpg, mp4, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FixedWidthResource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in declared order, including formats that are null.
        writer.beginObject()
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("gif")
        fixedWidthUrlAdapter.toJson(writer, value.gif)
        writer.name("png")
        fixedWidthUrlAdapter.toJson(writer, value.png)
        writer.name("jpg")
        fixedWidthUrlAdapter.toJson(writer, value.jpg)
        writer.name("mp4")
        fixedWidthUrlAdapter.toJson(writer, value.mp4)
        writer.endObject()
    }
}
