/*
 * Converts between ApiAnimatedStickerPacks and a JSON object with a single gifPacks key. The array
 * itself goes to a list adapter that Moshi builds for ApiAnimatedStickerPack elements. Reading
 * ignores all other keys and requires gifPacks to be present and non-null; writing emits just that
 * key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiAnimatedStickerPacksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiAnimatedStickerPacks>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gifPacks")

    /**
     * Built from a parameterized List type so Moshi supplies a collection adapter that decodes
     * each element with whatever adapter it has for ApiAnimatedStickerPack.
     */
    private val listOfApiAnimatedStickerPackAdapter:
            JsonAdapter<List<ApiAnimatedStickerPack>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiAnimatedStickerPack::class.java), emptySet(), "animatedStickerPacks")

    /**
     * Capacity 45 is the built text's length: 21 for the prefix, 23 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ApiAnimatedStickerPacks").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerPacks {
        var animatedStickerPacks: List<ApiAnimatedStickerPack>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for gifPacks throws, naming both the Kotlin property and the JSON
                // key; an empty array is accepted as an empty list.
                0 -> animatedStickerPacks =
                    listOfApiAnimatedStickerPackAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "animatedStickerPacks", "gifPacks", reader
                        )
            }
        }
        reader.endObject()
        // An absent gifPacks raises missingProperty here, only after the whole object has been
        // consumed.
        return ApiAnimatedStickerPacks(
            animatedStickerPacks = animatedStickerPacks ?: throw Util.missingProperty("animatedStickerPacks",
                "gifPacks", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiAnimatedStickerPacks?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gifPacks")
        listOfApiAnimatedStickerPackAdapter.toJson(writer, value_.animatedStickerPacks)
        writer.endObject()
    }
}
