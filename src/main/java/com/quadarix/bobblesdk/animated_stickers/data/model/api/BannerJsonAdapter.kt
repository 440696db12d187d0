/*
 * Converts Banner objects to and from JSON objects with optional "height", "width" and "jpg" keys,
 * handing each value to an adapter obtained from the given Moshi instance. Reading records in a
 * bit mask which keys appeared. When all three appear, the constructor is called directly;
 * otherwise a reflectively found constructor lets absent properties take Banner's defaults.
 * Writing emits all three names in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BannerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Banner>() {
    /**
     * Order matters: selectName returns the index of the matched key in this list, and fromJson
     * branches on 0, 1 and 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "jpg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "height")

    private val nullableFixedWidthUrlAdapter: JsonAdapter<FixedWidth.FixedWidthUrl?> =
        moshi.adapter(FixedWidth.FixedWidthUrl::class.java, emptySet(), "jpg")

    /**
     * Cached after the first lookup so reflection runs once per adapter; concurrent first reads
     * may each look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<Banner>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Banner").append(')')
    }

    override fun fromJson(reader: JsonReader): Banner {
        var result0: Int? = null
        var result1: Int? = null
        var result2: FixedWidth.FixedWidthUrl? = null
        // Starts with every bit set; bits 0, 1 and 2 are cleared when height, width and jpg are
        // read, so a key given as JSON null still counts as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result2 = nullableFixedWidthUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffff8.toInt()) {
            return Banner(
                height = result0,
                width = result1,
                jpg = result2
            )
        }
        // Example: reading only "height" gives mask 0xfffffffe; bits 1 and 2 stay set, so width
        // and jpg receive Banner's default values instead of the nulls passed here.
        val localConstructorRef = this.constructorRef
            ?: Banner::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, FixedWidth.FixedWidthUrl::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructorRef.newInstance(
            result0,
            result1,
            result2,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Banner?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("jpg")
        nullableFixedWidthUrlAdapter.toJson(writer, value_.jpg)
        writer.endObject()
    }
}
