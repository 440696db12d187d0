/*
 * Moshi adapter for ApiEmojiImageDummy that reads and writes its single imageId through a child
 * Int adapter. imageId has no default, so fromJson needs no bitmask or reflective constructor. It
 * collects the value and throws if the name never appeared.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ApiEmojiImageDummyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiEmojiImageDummy>() {

    private val options: JsonReader.Options = JsonReader.Options
        .of("imageId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "imageId")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ApiEmojiImageDummy").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiEmojiImageDummy {
        var imageId: Int? = null

        reader.beginObject()

        // Unknown names are skipped, and if imageId appears more than once the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails here with unexpectedNull, unlike the missingProperty error
                    // below, which is raised when the name is absent.
                    imageId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageId", "imageId", reader)
                }
            }
        }
        reader.endObject()

        return ApiEmojiImageDummy(
            imageId
                ?: throw Util.missingProperty("imageId", "imageId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiEmojiImageDummy?) {
        value
            ?: throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()

        // Only imageId is written; this adapter serialises nothing from the BaseUpdateData parent.
        writer.name("imageId")
        intAdapter.toJson(writer, value.imageId)

        writer.endObject()
    }
}
