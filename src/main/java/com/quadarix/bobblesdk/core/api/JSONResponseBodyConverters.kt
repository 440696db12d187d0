/*
 * Parses a whole response body as text into a JSONObject or a JSONArray. Each converter is a
 * single stateless shared instance, picked by JSONConverterFactory.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Converter

internal class JSONResponseBodyConverters private constructor() {

    class JSONObjectResponseBodyConverter private constructor() :
        Converter<ResponseBody, JSONObject> {

        companion object {
            val INSTANCE: JSONObjectResponseBodyConverter = JSONObjectResponseBodyConverter()
        }

        override fun convert(value: ResponseBody): JSONObject {
            // string() reads the entire body into memory; malformed text makes the constructor
            // throw JSONException out of convert.
            return JSONObject(value.string())
        }
    }

    class JSONArrayResponseBodyConverter private constructor() :
        Converter<ResponseBody, JSONArray> {

        companion object {
            val INSTANCE: JSONArrayResponseBodyConverter = JSONArrayResponseBodyConverter()
        }

        override fun convert(value: ResponseBody): JSONArray {
            return JSONArray(value.string())
        }
    }
}
