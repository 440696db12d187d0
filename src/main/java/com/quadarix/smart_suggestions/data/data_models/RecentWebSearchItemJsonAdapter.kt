/*
 * Maps RecentWebSearchItem to and from a JSON object with a string "query" and a long "lastUsed".
 * Each key is matched by index against the options table and decoded by the string or long adapter
 * taken from Moshi at construction. Unknown keys are skipped, and a null or absent value for
 * either field throws a JsonDataException naming the field. toJson writes both fields in a fixed
 * order and rejects a null item.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecentWebSearchItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecentWebSearchItem>() {
    private val options = JsonReader.Options.of("query", "lastUsed")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "query")

    /**
     * lastUsed goes through the primitive long adapter, so it is written as a JSON number.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(),
        "lastUsed")

    override fun fromJson(reader: JsonReader): RecentWebSearchItem {
        reader.beginObject()
        var query: String? = null
        var lastUsed: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "query", "query", reader
                    )
                1 ->
                    lastUsed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUsed", "lastUsed", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value, since each read overwrites the local variable.
        return RecentWebSearchItem(
            query =
                query ?: throw Util.missingProperty("query", "query", reader),
            lastUsed = lastUsed ?: throw Util.missingProperty(
                "lastUsed", "lastUsed", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: RecentWebSearchItem?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("query")
        stringAdapter.toJson(writer, value.query)
        writer.name("lastUsed")
        longAdapter.toJson(writer, value.lastUsed)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 = 21 characters for "GeneratedJsonAdapter(" + 19 for the class name + 1 for ")".
        return StringBuilder(41)
            .append("GeneratedJsonAdapter(").append("RecentWebSearchItem").append(')')
            .toString()
    }
}
