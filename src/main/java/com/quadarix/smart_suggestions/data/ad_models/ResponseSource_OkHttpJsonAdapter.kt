/*
 * Reads ResponseSource.OkHttp from any JSON object by skipping all of its members, and writes it
 * back as an empty object, since the type has no JSON fields of its own.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResponseSource_OkHttpJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseSource.OkHttp>() {

    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): ResponseSource.OkHttp {
        reader.beginObject()
        while (reader.hasNext()) {
            // No names are registered, so selectName returns -1 for every member and the loop only
            // ever takes the skip branch.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ResponseSource.OkHttp(
            )
    }

    override fun toJson(
        writer: JsonWriter,
        http: ResponseSource.OkHttp?,
    ) {
        // A plain adapter rejects null; a nullSafe() wrapper is needed to write JSON null.
        if (http == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * The capacity of 43 is the exact length of the returned text.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ResponseSource.OkHttp").append(')')
    }
}
