package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Json adapter for the [Category] data class
 */
class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {

    /**
     * Options
     * Options that would be used as the keys
     */
    private val options = JsonReader.Options.of("id", "name")

    /**
     * Int adapter
     * Adapter to parse the 'id' field as integer
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    /**
     * String adapter
     * Adapter to parse the 'name' field as string
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * To string
     * Describes this generated adapter
     */
    override fun toString(): String = "GeneratedJsonAdapter(Category)"

    /**
     * From json
     * Parses the json and returns a [Category] object
     */
    override fun fromJson(reader: JsonReader): Category {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options (0 for "id", 1 for "name") or -1 for any
            // other key. If a key repeats, the later value wins.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, at the key. An absent key fails only after the
                // whole object has been read.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                -1 -> {
                    // Unknown keys are skipped, name and then value, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before the required fields are checked.
        reader.endObject()
        return Category(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * To json
     * Serializes a [Category] object to json
     */
    override fun toJson(writer: JsonWriter, value: Category?) {
        // Null is rejected here, so callers that need null output must wrap this adapter with
        // nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
