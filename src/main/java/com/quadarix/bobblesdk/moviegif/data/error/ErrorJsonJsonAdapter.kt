/*
 * Reads and writes ErrorJson, an error envelope whose single required status key holds an
 * ApiExceptionBody object. The nested object goes to the adapter that Moshi returns for
 * ApiExceptionBody. Its @JsonClass annotation resolves that adapter to
 * ApiExceptionBodyJsonAdapter, so errors inside the nested object come from that adapter. Keys
 * other than status are skipped, and a null or absent status fails.
 */
package com.quadarix.bobblesdk.moviegif.data.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "NestedLambdaShadowedImplicitParameter")
class ErrorJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val apiExceptionBodyAdapter: JsonAdapter<ApiExceptionBody> =
            moshi.adapter(ApiExceptionBody::class.java, emptySet(), "status")

    /**
     * A buffer size of 31 matches the text: 21 for the prefix, 9 for ErrorJson and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ErrorJson").append(')')
    }

    public override fun fromJson(reader: JsonReader): ErrorJson {
        var status: ApiExceptionBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A body such as {"status":{"errorCode":5}} fails inside the nested adapter,
                    // for the missing errorDescription, before this null check runs.
                    status = apiExceptionBodyAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ErrorJson(
            status = status ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ErrorJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        apiExceptionBodyAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
