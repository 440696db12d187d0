/*
 * Moshi adapter that lets org.json JSONObject values be read from, and written into, JSON that
 * Moshi handles.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

object JSONObjectAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): JSONObject? {
        // readJsonValue consumes the whole next value, and only a JSON object comes back as a Map,
        // so arrays and primitives yield null.
        return (when (val value = reader.readJsonValue()) {
            is Map<*, *> -> try {
                JSONObject(value as Map<Any?, Any?>)
            } catch (e: JSONException) {
                null
            }
            else -> null
        })
    }

    @ToJson
    fun toJson(writer: JsonWriter, jsonObject: JSONObject?) {
        jsonObject?.run {
            val buffer = Buffer()
            // The object's text goes through a buffer as raw JSON, so it is emitted as a nested
            // object and not as a quoted string.
            writer.value((buffer).writeUtf8(this.toString()))
        }
    }
}
