/*
 * Reads and writes ContentType.AnimatedSticker as a JSON object whose "data" field fills data and
 * whose "type" field fills contentType. Both values go through adapters taken from the Moshi
 * passed in, so parsing of data follows whatever that Moshi provides for JSONObject.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.json.JSONObject

@Suppress(
    "RedundantNullableReturnType",
    "UNUSED_PARAMETER"
)
class ContentType_AnimatedStickerJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContentType.AnimatedSticker>() {
    /**
     * Positions match the when branches in fromJson: 0 is "data" and 1 is "type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<JSONObject> =
        moshi.adapter(JSONObject::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "contentType")

    /**
     * The capacity 49 is the exact length: 21 for the prefix, 27 for the class name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ContentType.AnimatedSticker").append(')')
    }

    /**
     * Fields may arrive in any order. An absent field stays null, and a repeated one keeps its
     * last value, so "type":"a" followed by "type":"b" gives "b".
     */
    public override fun fromJson(reader: JsonReader): ContentType.AnimatedSticker {
        var data: JSONObject? = null
        var contentType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader)
                1 -> contentType = typeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContentType.AnimatedSticker(
            data = data,
            contentType = contentType
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ContentType.AnimatedSticker?) {
        // A null value is rejected, so nullable callers need the wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }
}
