package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer

/**
 * To use this adapter for moshi, pass it via addAdapter function of Moshi.
 * Then use StringWrapper annotation in the field to parse a JSON object into a POJO
 */
class StringWrapperAdapter {

    @FromJson
    @StringWrapper
    fun fromJson(reader: JsonReader?, delegate: JsonAdapter<Any>): StringWrapperPojo? {
        // Reads the value here (object, array or scalar) whole and re-serializes it, so the field
        // keeps raw JSON text.
        return delegate.toJson(reader?.readJsonValue())?.let { StringWrapperPojo(it) }
    }

    @ToJson
    fun toJson(writer: JsonWriter?, @StringWrapper pojo: StringWrapperPojo?) {
        // Writes the stored text as raw JSON, not as a quoted string. A null pojo gives the text
        // "null", which is JSON null.
        writer?.value(Buffer().writeUtf8(pojo.toString()))
    }

    data class StringWrapperPojo(
        val data: String
    ) {
        // The raw JSON is written back as-is
        override fun toString(): String = data
    }
}
