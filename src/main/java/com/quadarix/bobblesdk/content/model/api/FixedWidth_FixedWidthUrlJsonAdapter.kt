/*
 * Converts FixedWidth.FixedWidthUrl to and from a JSON object with optional url and withoutTextUrl
 * strings. fromJson matches keys against options by index and reads each through one nullable
 * String adapter, so a missing or null key just leaves that property null; toJson writes both keys
 * back in order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FixedWidth_FixedWidthUrlJsonAdapter(moshi: Moshi) :
    JsonAdapter<FixedWidth.FixedWidthUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "withoutTextUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )

    override fun fromJson(reader: JsonReader): FixedWidth.FixedWidthUrl {
        var url: String? = null
        var withoutTextUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped with their values; a repeated known key keeps the last
            // value read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> withoutTextUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FixedWidth.FixedWidthUrl(
            url = url,
            withoutTextUrl = withoutTextUrl
        )
    }

    /**
     * Null strings are emitted or dropped according to the writer's serializeNulls setting; a null
     * object throws, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, url: FixedWidth.FixedWidthUrl?) {
        if (url == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, url.url)
        writer.name("withoutTextUrl")
        nullableStringAdapter.toJson(writer, url.withoutTextUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(46).append("GeneratedJsonAdapter(").append("FixedWidth.FixedWidthUrl")
            .append(')').toString()
    }
}
