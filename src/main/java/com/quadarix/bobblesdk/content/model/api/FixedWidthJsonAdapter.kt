/*
 * Converts FixedWidth to and from a JSON object through Moshi. fromJson walks the keys once, maps
 * each to an index via options and reads values with a boxed Int adapter or the FixedWidthUrl
 * adapter from the same Moshi instance; toJson writes the five fields back in a fixed order. No
 * property is required, so missing or null keys simply leave that field null.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FixedWidthJsonAdapter(moshi: Moshi) : JsonAdapter<FixedWidth>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "png", "jpg", "webp")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, which accepts JSON null,
     * unlike the primitive adapter in CustomTextPositionJsonAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "height"
    )

    /**
     * Shared by png, jpg and webp; Moshi resolves it to the adapter for the nested FixedWidthUrl
     * class.
     */
    private val nullableFixedWidthUrlAdapter: JsonAdapter<FixedWidth.FixedWidthUrl?> =
        moshi.adapter(
            FixedWidth.FixedWidthUrl::class.java,
            emptySet(),
            "png"
        )

    override fun fromJson(reader: JsonReader): FixedWidth {
        var height: Int? = null
        var width: Int? = null
        var png: FixedWidth.FixedWidthUrl? = null
        var jpg: FixedWidth.FixedWidthUrl? = null
        var webp: FixedWidth.FixedWidthUrl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // No null check and no missing-property error here: absent and null keys both end
                // as null, and a repeated key keeps its last value.
                0 -> height = nullableIntAdapter.fromJson(reader)
                1 -> width = nullableIntAdapter.fromJson(reader)
                2 -> png = nullableFixedWidthUrlAdapter.fromJson(reader)
                3 -> jpg = nullableFixedWidthUrlAdapter.fromJson(reader)
                4 -> webp = nullableFixedWidthUrlAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FixedWidth(
            height = height,
            width = width,
            png = png,
            jpg = jpg,
            webp = webp
        )
    }

    /**
     * Null properties are emitted as null or dropped depending on the writer's serializeNulls
     * setting; a null FixedWidth throws, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, width: FixedWidth?) {
        if (width == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, width.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, width.width)
        writer.name("png")
        nullableFixedWidthUrlAdapter.toJson(writer, width.png)
        writer.name("jpg")
        nullableFixedWidthUrlAdapter.toJson(writer, width.jpg)
        writer.name("webp")
        nullableFixedWidthUrlAdapter.toJson(writer, width.webp)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("FixedWidth").append(')')
            .toString()
    }
}
