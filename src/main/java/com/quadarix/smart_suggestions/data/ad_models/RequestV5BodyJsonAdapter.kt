/*
 * Converts RequestV5Body to and from a JSON object holding a single "hashes" field, handing the
 * map itself to a Moshi adapter for Map<Int, String>. fromJson scans the object's names, skips any
 * it does not know, and builds the body only after the whole object is read. toJson writes the
 * same single field back.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RequestV5BodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestV5Body>() {

    private val options: JsonReader.Options = JsonReader.Options.of("hashes")

    /**
     * JSON object keys are strings, so Moshi's map adapter reads each key as a value and parses it
     * with the Int adapter. For example, {"3":"abc"} becomes mapOf(3 to "abc"), and a non-numeric
     * key fails.
     */
    private val mapOfIntStringAdapter: JsonAdapter<Map<Int, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                Int::class.javaObjectType,
                String::class.java,
            ),
            emptySet(),
            "hashes",
        )

    override fun fromJson(reader: JsonReader): RequestV5Body {
        var hashes: Map<Int, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hashes = mapOfIntStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hashes", "hashes", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "hashes" throws instead of defaulting to an empty map. An explicit null has
        // already thrown inside the loop.
        return RequestV5Body(
            hashes = hashes ?: throw Util.missingProperty("hashes", "hashes", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        body: RequestV5Body?,
    ) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hashes")
        mapOfIntStringAdapter.toJson(writer, body.hashes)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RequestV5Body").append(')')
    }
}
