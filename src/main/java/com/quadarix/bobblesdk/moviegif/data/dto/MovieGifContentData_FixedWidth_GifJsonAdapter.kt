/*
 * Reads and writes MovieGifContentData.FixedWidth.Gif, which holds a single optional url string,
 * through Moshi. fromJson keeps only the url key and skips every other key with its value. An
 * empty object, a missing url or a null url therefore gives a Gif whose url is null. toJson always
 * writes the url key.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "NestedLambdaShadowedImplicitParameter")
class MovieGifContentData_FixedWidth_GifJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovieGifContentData.FixedWidth.Gif>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    /**
     * A capacity of 56 is the exact length: 21 characters for the prefix with its parenthesis, 34
     * for the type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("MovieGifContentData.FixedWidth.Gif")
                .append(')')
    }

    public override fun fromJson(reader: JsonReader): MovieGifContentData.FixedWidth.Gif {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MovieGifContentData.FixedWidth.Gif(
            url = url,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MovieGifContentData.FixedWidth.Gif?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
