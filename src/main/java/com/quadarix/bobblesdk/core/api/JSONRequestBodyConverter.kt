/*
 * Turns any request value into a text/plain UTF-8 body through its toString(). The converter holds
 * no state, so one shared instance serves every call.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Converter

internal class JSONRequestBodyConverter<T> private constructor() : Converter<T, RequestBody> {

    companion object {
        val INSTANCE: JSONRequestBodyConverter<Any> = JSONRequestBodyConverter()
        private val MEDIA_TYPE = "text/plain; charset=UTF-8".toMediaTypeOrNull()
    }

    override fun convert(value: T): RequestBody? {
        return value.toString().toRequestBody(MEDIA_TYPE)
    }
}
