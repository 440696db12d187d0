/*
 * Reads and writes PersistAdMetadata as a JSON object with a string "packageNameOrDomainName" and
 * an int "impressionCount". Keys are matched through the options table, and each value is decoded
 * by an adapter that Moshi supplied at construction. Unknown keys are skipped, and both fields are
 * required and non-null. toJson writes the two keys in a fixed order, so an object it writes reads
 * back to an equal value.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersistAdMetadataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersistAdMetadata>() {
    private val options = JsonReader.Options.of("packageNameOrDomainName", "impressionCount")

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "packageNameOrDomainName")

    private val intAdapter =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "impressionCount")

    override fun toString(): String {
        // The capacity 39 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 17
        // for the class name and 1 for the closing parenthesis.
        return StringBuilder(39)
            .append("GeneratedJsonAdapter(").append("PersistAdMetadata").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): PersistAdMetadata {
        reader.beginObject()
        var packageNameOrDomainName: String? = null
        var impressionCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    packageNameOrDomainName = stringAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull(
                            "packageNameOrDomainName", "packageNameOrDomainName", reader
                        )
                1 ->
                    impressionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "impressionCount", "impressionCount", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"impressionCount": 3}, the loop ends with packageNameOrDomainName still null,
        // so construction throws a missing-property error.
        return PersistAdMetadata(
            packageNameOrDomainName = packageNameOrDomainName ?: 
                throw Util.missingProperty(
                    "packageNameOrDomainName", "packageNameOrDomainName", reader
                ),
            impressionCount = impressionCount ?: throw Util.missingProperty(
                "impressionCount", "impressionCount", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistAdMetadata?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("packageNameOrDomainName")
        stringAdapter.toJson(writer, value.packageNameOrDomainName)
        writer.name("impressionCount")
        intAdapter.toJson(writer, value.impressionCount)
        writer.endObject()
    }
}
