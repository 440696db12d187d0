/*
 * Converts FixedWidthResource to and from a JSON object with "height", "width", "gif" and "webp"
 * keys. Every property is nullable, so reading never fails for a missing or null key: each
 * property stays null unless a value is read. Unknown keys are skipped, and the constructor is
 * called directly. Writing emits all four names in a fixed order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class FixedWidthResourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FixedWidthResource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "gif", "webp")

    /**
     * Uses the boxed Integer type, which allows null; shared by height and width.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "height")

    /**
     * One adapter decodes both the gif and the webp values.
     */
    private val nullableUrlResourceAdapter: JsonAdapter<UrlResource?> =
        moshi.adapter(UrlResource::class.java, emptySet(), "gif")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FixedWidthResource").append(')')
    }

    override fun fromJson(reader: JsonReader): FixedWidthResource {
        var result0: Int? = null
        var result1: Int? = null
        var result2: UrlResource? = null
        var result3: UrlResource? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    result1 = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    result2 = nullableUrlResourceAdapter.fromJson(reader)
                }
                3 -> {
                    result3 = nullableUrlResourceAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty JSON object {} yields a resource with all four properties null.
        return FixedWidthResource(
            height = result0,
            width = result1,
            gif = result2,
            webp = result3
        )
    }

    override fun toJson(writer: JsonWriter, value_: FixedWidthResource?) {
        // Only a null resource is rejected here; null properties inside it are passed on to their
        // adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("gif")
        nullableUrlResourceAdapter.toJson(writer, value_.gif)
        writer.name("webp")
        nullableUrlResourceAdapter.toJson(writer, value_.webp)
        writer.endObject()
    }
}
