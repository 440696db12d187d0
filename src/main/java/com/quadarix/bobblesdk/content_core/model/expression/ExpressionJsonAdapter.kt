/*
 * Reads and writes Expression objects as JSON objects with the keys category, id, info, name and
 * variantsInfo. The constructor asks the given Moshi for one adapter per field type, and fromJson
 * and toJson hand each field's value to those adapters. fromJson matches keys against a pre-built
 * options table by index and rebuilds the object once the whole JSON object has been read. toJson
 * always writes the five keys in one fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ExpressionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Expression>() {

    /**
     * Each when branch in fromJson depends on this key order: category is 0 and variantsInfo is 4.
     * Reordering these names without updating the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("category", "id", "info", "name", "variantsInfo")

    /**
     * The same string adapter reads and writes both category and name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "category"
    )

    /**
     * id is read through the primitive int adapter, and it is the only field that fromJson
     * requires.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "id"
    )

    private val nullableInfoAdapter: JsonAdapter<Info?> = moshi.adapter(
        Info::class.java,
        emptySet(), "info"
    )

    private val nullableListOfVariantsInfoAdapter: JsonAdapter<List<VariantsInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, VariantsInfo::class.java),
            emptySet(), "variantsInfo"
        )

    override fun toString(): String {
        // The capacity of 32 is the exact length of the result: 21 characters of prefix, 10 for
        // Expression and 1 for the closing parenthesis.
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("Expression")
            .append(')').toString()
    }

    /**
     * Every field starts as null, so keys may arrive in any order or be left out. If a key appears
     * twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Expression {
        var category: String? = null
        var id: Int? = null
        var info: Info? = null
        var name: String? = null
        var variantsInfo: List<VariantsInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> category = nullableStringAdapter.fromJson(reader)
                // A JSON null for id is rejected here instead of being stored.
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                2 -> info = nullableInfoAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> variantsInfo = nullableListOfVariantsInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no id key was read, missingProperty raises the error. The other four fields simply
        // stay null.
        return Expression(
            category = category,
            id = id ?: throw Util.missingProperty(
                "id", "id", reader
            ),
            info = info,
            name = name,
            variantsInfo = variantsInfo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Expression?
    ) {
        // A null top-level value is refused outright. Callers that need null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Null fields still have their key written here. The writer's serializeNulls setting
        // decides whether those keys actually appear in the output.
        writer.beginObject()
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("info")
        nullableInfoAdapter.toJson(writer, value.info)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("variantsInfo")
        nullableListOfVariantsInfoAdapter.toJson(writer, value.variantsInfo)
        writer.endObject()
    }
}
