/*
 * Retrofit converter factory that claims only JSONObject and JSONArray. Request bodies go to the
 * shared JSONRequestBodyConverter, and response bodies go to the matching
 * JSONResponseBodyConverters instance. Any other type gets null, so Retrofit asks the next
 * registered factory.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Converter
import retrofit2.Retrofit

class JSONConverterFactory private constructor() : Converter.Factory() {

    companion object {
        fun create(): JSONConverterFactory {
            return JSONConverterFactory()
        }
    }


    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // The class comparison is exact, so subclasses and parameterized types do not match and
        // fall through to other factories.
        return if (type == JSONObject::class.java || type == JSONArray::class.java) {
            JSONRequestBodyConverter.INSTANCE
        } else null

    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (type == JSONObject::class.java) {
            JSONResponseBodyConverters.JSONObjectResponseBodyConverter.INSTANCE
        } else if (type == JSONArray::class.java) {
            JSONResponseBodyConverters.JSONArrayResponseBodyConverter.INSTANCE
        } else {
            null
        }
    }
}
