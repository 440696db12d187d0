/*
 * Converts between ApiStickerPacksResponse and a JSON object whose "stickerPacks" field holds an
 * array of packs. A List<ApiStickerPack> adapter is resolved from Moshi once at construction and
 * does the per-element work. fromJson matches keys against a fixed options table, skips anything
 * else, and rejects a null or absent array. toJson always writes the one field.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiStickerPacksResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiStickerPacksResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("stickerPacks")

    private val listOfApiStickerPackAdapter: JsonAdapter<List<ApiStickerPack>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiStickerPack::class.java), emptySet(),
        "stickerPacks")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ApiStickerPacksResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiStickerPacksResponse {
        var stickerPacks: List<ApiStickerPack>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"stickerPacks":[],"v":1} gives index 0 and then -1, so "v" is skipped
                // and the result holds an empty list. An empty array is accepted, and only null
                // throws.
                0 -> stickerPacks = listOfApiStickerPackAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stickerPacks", "stickerPacks",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiStickerPacksResponse(
            stickerPacks = stickerPacks ?: throw Util.missingProperty("stickerPacks",
                    "stickerPacks", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiStickerPacksResponse?) {
        // A null root is rejected outright rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stickerPacks")
        listOfApiStickerPackAdapter.toJson(writer, value_.stickerPacks)
        writer.endObject()
    }
}
