/*
 * Converts between a JSON object holding a single "trends" array and an ApiTrend. Each array
 * element goes to the list adapter that Moshi resolves for ApiTrend.ApiKeyword. fromJson scans the
 * keys once, keeps the last "trends" value seen, skips every other key, and fails when the array
 * is null or absent; toJson writes the same one-key shape back.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTrendJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrend>() {
    /**
     * selectName returns a matching key's index in this list, so 0 means "trends" and -1 means any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trends")

    private val listOfApiKeywordAdapter: JsonAdapter<List<ApiTrend.ApiKeyword>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiTrend.ApiKeyword::class.java
            ), emptySet(), "trends"
        )

    override fun fromJson(reader: JsonReader): ApiTrend {
        var trends: List<ApiTrend.ApiKeyword>? = null
        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(this.options)) {
                0 -> {
                    trends = listOfApiKeywordAdapter.fromJson(reader)
                    if (trends == null) {
                        // An explicit JSON null for the array is rejected at once rather than
                        // being treated like a missing key.
                        throw Util.unexpectedNull("trends", "trends", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (trends == null) {
            throw Util.missingProperty("trends", "trends", reader)
        } else {
            return ApiTrend(trends)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTrend?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("trends")
            this.listOfApiKeywordAdapter.toJson(writer, value_.trends)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Capacity 30 fits the output exactly: 21 characters of prefix, 8 for ApiTrend and 1 for
        // the closing bracket.
        val stringBuilder = StringBuilder(30)
        stringBuilder.append("GeneratedJsonAdapter(").append("ApiTrend").append(')')
        return stringBuilder.toString()
    }
}
