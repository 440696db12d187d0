/*
 * Reads and writes CustomHeadDetails as a JSON object whose only recognised key, "heads", holds a
 * list decoded element by element through the ApiHead adapter from Moshi. Unknown keys are
 * skipped, and the list is required.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CustomHeadDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CustomHeadDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("heads")

    private val listOfApiHeadAdapter: JsonAdapter<List<ApiHead>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiHead::class.java),
        emptySet(), "heads")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CustomHeadDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomHeadDetails {
        var result0: List<ApiHead>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A "heads" value of JSON null fails here, while a missing key fails after the
                    // loop, so the two cases raise distinct errors naming the property; an empty
                    // array is accepted.
                    result0 = listOfApiHeadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heads",
                        "heads", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "heads" appears more than once, the last list read is the one kept.
        return CustomHeadDetails(
            heads = result0 ?: throw Util.missingProperty("heads", "heads", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomHeadDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("heads")
        listOfApiHeadAdapter.toJson(writer, value_.heads)
        writer.endObject()
    }
}
