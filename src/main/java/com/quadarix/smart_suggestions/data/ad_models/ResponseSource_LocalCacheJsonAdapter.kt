/*
 * Reads and writes ResponseSource.LocalCache as a JSON object whose only field is "cacheReason".
 * The source label is not part of the JSON: on reading it comes from the subclass constructor, and
 * it is never written.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseSource_LocalCacheJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseSource.LocalCache>() {

    private val options: JsonReader.Options = JsonReader.Options.of("cacheReason")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cacheReason")

    override fun fromJson(reader: JsonReader): ResponseSource.LocalCache {
        var cacheReason: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a name in options, or -1 for any other name, whose
            // value is then skipped. A repeated "cacheReason" overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    cacheReason = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cacheReason", "cacheReason", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A reason absent from the object throws a JsonDataException naming the property, just as
        // an explicit null does inside the loop.
        return ResponseSource.LocalCache(
            cacheReason = cacheReason ?: throw Util.missingProperty("cacheReason", "cacheReason", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        cache: ResponseSource.LocalCache?,
    ) {
        if (cache == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cacheReason")
        stringAdapter.toJson(writer, cache.cacheReason)
        writer.endObject()
    }

    /**
     * The capacity of 47 equals the length of "GeneratedJsonAdapter(ResponseSource.LocalCache)".
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ResponseSource.LocalCache").append(')')
    }
}
