/*
 * Reads and writes ApiTrend.ApiKeyword as a JSON object with one string key, "keyword", the
 * element shape found inside an ApiTrend's trends array. Unknown keys are skipped, a repeated key
 * keeps its last value, and a null or missing keyword fails the parse.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiTrend_ApiKeywordJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrend.ApiKeyword>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyword")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "keyword")

    override fun fromJson(reader: JsonReader): ApiTrend.ApiKeyword {
        var keyword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(this.options)) {
                0 -> {
                    keyword = stringAdapter.fromJson(reader)
                    if (keyword == null) {
                        throw Util.unexpectedNull("keyword", "keyword", reader)
                    }
                }
                -1 -> {
                    // Both calls are needed for an unmatched key: selectName leaves the name
                    // unconsumed when it returns -1, so skipName drops the name before skipValue
                    // drops its value, whether scalar, array or object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (keyword == null) {
            throw Util.missingProperty("keyword", "keyword", reader)
        } else {
            return ApiTrend.ApiKeyword(keyword)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTrend.ApiKeyword?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("keyword")
            this.stringAdapter.toJson(writer, value_.keyword)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 41 is the exact length: 21 for the prefix, 19 for ApiTrend.ApiKeyword and 1 for the
        // bracket.
        val stringBuilder = StringBuilder(41)
        stringBuilder.append("GeneratedJsonAdapter(").append("ApiTrend.ApiKeyword").append(')')
        return stringBuilder.toString()
    }
}
