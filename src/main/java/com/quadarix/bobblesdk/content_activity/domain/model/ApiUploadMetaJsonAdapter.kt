/*
 * Reads and writes ApiUploadMeta as a JSON object with two optional string fields. Both fields go
 * through one nullable string adapter. An absent key and an explicit null both leave the field
 * null, and neither case throws.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ApiUploadMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUploadMeta>() {
    /**
     * selectName yields 0 for "deviceId" and 1 for "advertisingId", so reordering these names
     * would swap the two fields in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "advertisingId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "deviceId")

    public override fun toString(): String {
        return buildString(35) { 
 append("GeneratedJsonAdapter(").append("ApiUploadMeta").append(')') 
}
    }

    public override fun fromJson(reader: JsonReader): ApiUploadMeta {
        var deviceId: String? = null
        var advertisingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceId = nullableStringAdapter.fromJson(reader)
                1 -> advertisingId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone leaves the value pending, so skipValue is needed to move the
                    // reader on to the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiUploadMeta(
            deviceId = deviceId,
            advertisingId = advertisingId
        )
    }

    /**
     * Null input throws instead of writing JSON null.
     */
    public override fun toJson(writer: JsonWriter, value: ApiUploadMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("advertisingId")
        nullableStringAdapter.toJson(writer, value.advertisingId)
        writer.endObject()
    }
}
