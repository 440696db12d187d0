/*
 * Maps MovieGifContentData.ShareTexts to and from a JSON object that holds one required text
 * string. Unlike the GIF adapters, fromJson rejects the object both when text is JSON null and
 * when the key never appears. Every ShareTexts it returns therefore carries a non-null text. Any
 * other keys are skipped.
 */
package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "NestedLambdaShadowedImplicitParameter")
class MovieGifContentData_ShareTextsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovieGifContentData.ShareTexts>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "text")

    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("MovieGifContentData.ShareTexts").append(
            ')')
    }

    public override fun
            fromJson(reader: JsonReader): MovieGifContentData.ShareTexts {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here at once, with the reader's path, instead of falling
                    // through to the missing-key check below.
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MovieGifContentData.ShareTexts(
            text = text ?: throw Util.missingProperty("text", "text", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MovieGifContentData.ShareTexts?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
