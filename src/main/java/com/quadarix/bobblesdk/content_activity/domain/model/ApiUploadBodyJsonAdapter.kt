/*
 * Converts ApiUploadBody to and from JSON with Moshi, handing the meta object and the record list
 * to adapters obtained from the Moshi instance at construction. Reading collects both fields in
 * any order, skips unknown keys and builds the body only after the object closes. Writing emits
 * meta first, then records.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ApiUploadBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUploadBody>() {
    /**
     * Index order matters here: selectName returns 0 for "meta" and 1 for "records", and the
     * branches in fromJson rely on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("meta", "records")

    private val apiUploadMetaAdapter: JsonAdapter<ApiUploadMeta> =
        moshi.adapter(ApiUploadMeta::class.java, setOf(), "meta")

    private val listOfContentEventAdapter: JsonAdapter<List<ContentEvent>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ContentEvent::class.java),
            setOf(), "records")
    public override fun toString(): String {
        return buildString(35) { 
 append("GeneratedJsonAdapter(").append("ApiUploadBody").append(')') 
}
    }

    public override fun fromJson(reader: JsonReader): ApiUploadBody {
        var meta: ApiUploadMeta? = null
        var records: List<ContentEvent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either field throws here, while a key that is absent
                // is caught only after the loop, by missingProperty.
                0 -> meta = apiUploadMetaAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("meta", "meta", reader)
                1 -> records = listOfContentEventAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("records", "records", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiUploadBody(
                meta = meta ?: throw Util.missingProperty("meta", "meta", reader), 
                records = records ?: throw Util.missingProperty("records", "records", reader)
                )
    }

    /**
     * Passing null throws instead of writing JSON null, so callers that need nullable output wrap
     * this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: ApiUploadBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        apiUploadMetaAdapter.toJson(writer, value.meta)
        writer.name("records")
        listOfContentEventAdapter.toJson(writer, value.records)
        writer.endObject()
    }
}
