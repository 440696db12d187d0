/*
 * Moshi adapter for ContentType that reads and writes a JSON object with the keys type and data.
 * Reading walks the object's names, sends each known key to its delegate adapter and skips the
 * rest, then builds ContentType only when both keys were found. Writing always emits type and then
 * data.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

class ContentTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentType>() {

    /**
     * The positions here are the indices selectName returns, so 0 means type and 1 means data;
     * reordering them would swap the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Looked up with the StringWrapper qualifier, so data goes through the adapter registered for
     * that annotation rather than a plain one.
     */
    private val pojoAdapter: JsonAdapter<StringWrapperAdapter.StringWrapperPojo> = moshi.adapter(
        StringWrapperAdapter.StringWrapperPojo::class.java,
        kotlin.collections.setOf(StringWrapper()),
        "data"
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentType").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentType {
        var type: String? = null
        var pojo: StringWrapperAdapter.StringWrapperPojo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the last value wins; unknown keys return -1 and are skipped.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> pojo = pojoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An explicit JSON null fails inside the loop, while an absent key only fails here, after
        // the whole object has been consumed.
        return ContentType(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = pojo ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContentType?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("data")
        pojoAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
