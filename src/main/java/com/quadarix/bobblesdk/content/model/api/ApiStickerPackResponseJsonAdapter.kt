/*
 * Converts between ApiStickerPackResponse and a JSON object holding one "stickerPack" field, using
 * Moshi's streaming reader and writer. The nested pack is handled by an adapter fetched from the
 * Moshi instance once at construction, so each call only walks tokens. Reading requires the field
 * to be present and non-null, and writing requires a non-null response.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiStickerPackResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiStickerPackResponse>() {
    /**
     * Prebuilt name table: selectName returns 0 for "stickerPack" and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("stickerPack")

    private val apiStickerPackAdapter: JsonAdapter<ApiStickerPack> =
        moshi.adapter(ApiStickerPack::class.java, emptySet(), "stickerPack")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ApiStickerPackResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiStickerPackResponse {
        var stickerPack: ApiStickerPack? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> stickerPack = apiStickerPackAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stickerPack", "stickerPack", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "stickerPack" appears twice, the later value wins. If it never appears, construction
        // fails with a missing-property error.
        return ApiStickerPackResponse(
            stickerPack = stickerPack ?: throw Util.missingProperty("stickerPack", "stickerPack", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiStickerPackResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stickerPack")
        apiStickerPackAdapter.toJson(writer, value_.stickerPack)
        writer.endObject()
    }
}
