/*
 * Converts between ApiStickerResponse and a JSON object with a required "sticker" and three
 * optional lists. Each field's adapter is resolved from Moshi once at construction, and the lists
 * go through parameterized List types. fromJson collects values into locals while looping over
 * keys and builds the response after endObject, so field order in the input does not matter.
 * toJson writes all four names in a fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

class ApiStickerResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiStickerResponse>() {
    /**
     * selectName maps these names to indices 0 to 3 in this order and returns -1 for any other
     * key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("sticker", "accessories", "wigs", "expressions")

    private val apiStickerAdapter: JsonAdapter<ApiSticker> =
        moshi.adapter(ApiSticker::class.java, emptySet(), "sticker")

    private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
                emptySet(), "accessories")

    private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java), emptySet(),
        "wigs")

    private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
        emptySet(), "expressions")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ApiStickerResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiStickerResponse {
        var sticker: ApiSticker? = null
        var accessories: List<Accessory>? = null
        var wigs: List<Wig>? = null
        var expressions: List<Expression>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sticker = apiStickerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sticker", "sticker", reader)
                // The list adapters are nullable, so an explicit JSON null stores null here, the
                // same result as an absent key. Only the sticker rejects null.
                1 -> accessories = nullableListOfAccessoryAdapter.fromJson(reader)
                2 -> wigs = nullableListOfWigAdapter.fromJson(reader)
                3 -> expressions = nullableListOfExpressionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"sticker":{...},"wigs":null} yields the sticker and null wigs. Accessories and
        // expressions stay null because those keys never matched.
        return ApiStickerResponse(
            sticker = sticker ?: throw Util.missingProperty("sticker", "sticker", reader),
            accessories = accessories,
            wigs = wigs,
            expressions = expressions
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiStickerResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sticker")
        apiStickerAdapter.toJson(writer, value_.sticker)
        // Names are written even when a list is null. Whether the null value and its name reach
        // the output depends on the writer's serializeNulls setting.
        writer.name("accessories")
        nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
        writer.name("wigs")
        nullableListOfWigAdapter.toJson(writer, value_.wigs)
        writer.name("expressions")
        nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
        writer.endObject()
    }
}
