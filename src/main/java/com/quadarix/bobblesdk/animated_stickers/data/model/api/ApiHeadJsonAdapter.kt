/*
 * Converts between ApiHead and a JSON object with id and modifiers keys. Reading skips unknown
 * keys and requires both keys, each non-null. Neither property has a default, so the constructor
 * is called directly, with no mask or reflection. Writing emits id, then modifiers.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiHeadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiHead>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "modifiers")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val listOfModifierAdapter: JsonAdapter<List<Modifier>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Modifier::class.java), emptySet(), "modifiers")

    /**
     * Capacity 29 matches the result: 21 characters of prefix, 7 for ApiHead and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ApiHead").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiHead {
        var id: Int? = null
        var modifiers: List<Modifier>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 maps to id and 1 to modifiers, following the order in options; -1 means a
            // key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // An explicit null throws unexpectedNull at once, while an absent key throws
                // missingProperty only after endObject.
                1 -> modifiers = listOfModifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modifiers",
                    "modifiers", reader)
            }
        }
        reader.endObject()
        return ApiHead(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            modifiers = modifiers ?: throw Util.missingProperty("modifiers", "modifiers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiHead?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("modifiers")
        listOfModifierAdapter.toJson(writer, value_.modifiers)
        writer.endObject()
    }
}
