/*
 * Converts IntentOutput to and from a JSON object with an int "id" and a string "name". fromJson
 * reads the object once, matches each key by index against the options table, and passes each
 * value to the int or string adapter taken from the Moshi instance at construction. Both fields
 * must be present and non-null, or a JsonDataException is thrown. toJson writes both keys in a
 * fixed order.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntentOutputJsonAdapter(moshi: Moshi) :
    JsonAdapter<IntentOutput>() {
    /**
     * selectName returns an index into this list, so 0 means id and 1 means name; the order must
     * stay in step with the when branches below.
     */
    private val options = JsonReader.Options.of("id", "name")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String {
        // The capacity 34 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 12
        // for the class name and 1 for ")".
        return StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("IntentOutput").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): IntentOutput {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                1 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are found only after the whole object has been read, and a repeated key
        // keeps its last value because each read overwrites the local.
        return IntentOutput(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: IntentOutput?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
