/*
 * Decodes a page of memes into MemeApiResponse. The page is a JSON object with a "memes" array,
 * read as List<MemeModel> through the element adapter Moshi supplies, and an optional "nextToken"
 * string. memes must be present and non-null, while a null or absent nextToken both end up as
 * null. toJson writes both keys in the same order.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MemeApiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MemeApiResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("memes", "nextToken")

    private val listOfMemeModelAdapter: JsonAdapter<List<MemeModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MemeModel::class.java
            ), emptySet(), "memes"
        )

    /**
     * Declared nullable so that a JSON null for nextToken is returned as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nextToken")

    override fun fromJson(reader: JsonReader): MemeApiResponse {
        var memes: List<MemeModel>? = null
        var nextToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    memes = listOfMemeModelAdapter.fromJson(reader)
                    if (memes == null) {
                        throw Util.unexpectedNull("memes", "memes", reader)
                    }
                }

                // There is no null check here: {"memes":[],"nextToken":null} yields
                // MemeApiResponse([], null), the same result as omitting nextToken.
                1 -> nextToken = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return if (memes == null) {
            throw Util.missingProperty("memes", "memes", reader)
        } else {
            MemeApiResponse(memes, nextToken)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemeApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("memes")
            listOfMemeModelAdapter.toJson(writer, value_.memes)
            // With a null nextToken this emits a null value, and Moshi's JsonWriter then drops the
            // whole name/value pair unless serializeNulls is enabled.
            writer.name("nextToken")
            nullableStringAdapter.toJson(writer, value_.nextToken)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 37 = 21 prefix + 15 for MemeApiResponse + 1 bracket.
        val stringBuilder = StringBuilder(37)
        stringBuilder.append("GeneratedJsonAdapter(").append("MemeApiResponse").append(')')
        return stringBuilder.toString()
    }
}
