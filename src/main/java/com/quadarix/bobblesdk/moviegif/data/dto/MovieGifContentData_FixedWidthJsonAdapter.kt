/*
 * Converts a fixed-width GIF entry between JSON and MovieGifContentData.FixedWidth using Moshi.
 * fromJson walks the object once and matches each key against options by index. It hands the
 * nested gif object to the Gif adapter that Moshi supplies, and both sizes to one shared nullable
 * Int adapter, then builds the result; any key that is absent stays null. toJson writes all three
 * keys in a fixed order and passes nulls to the nullable adapters.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "NestedLambdaShadowedImplicitParameter")
class MovieGifContentData_FixedWidthJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovieGifContentData.FixedWidth>() {
    /**
     * The order of these keys fixes the indices that selectName returns: gif is 0, height is 1 and
     * width is 2, so reordering the strings breaks the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gif", "height", "width")

    private val nullableGifAdapter: JsonAdapter<MovieGifContentData.FixedWidth.Gif?> =
            moshi.adapter(
                    MovieGifContentData.FixedWidth.Gif::class.java, emptySet(), "gif")

    /**
     * Uses the boxed Integer type so that a JSON null maps to null; height and width share this
     * adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("MovieGifContentData.FixedWidth")
                .append(')')
    }

    public override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth {
        var gif: MovieGifContentData.FixedWidth.Gif? = null
        var height: Int? = null
        var width: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gif = nullableGifAdapter.fromJson(reader)
                1 -> height = nullableIntAdapter.fromJson(reader)
                // If a key is repeated, the later value overwrites the earlier one.
                2 -> width = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MovieGifContentData.FixedWidth(
            gif = gif,
            height = height,
            width = width,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MovieGifContentData.FixedWidth?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gif")
        nullableGifAdapter.toJson(writer, value_.gif)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
