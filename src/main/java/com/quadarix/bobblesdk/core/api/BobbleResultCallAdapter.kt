/*
 * Adapts Retrofit calls so each Call<T> is wrapped in a BobbleResultCall, while Retrofit still
 * deserializes bodies as successType.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

internal class BobbleResultCallAdapter<T>(
        private val successType: Type
) : CallAdapter<T, Call<BobbleResult<T>>> {
    override fun adapt(call: Call<T>): Call<BobbleResult<T>> {
        return BobbleResultCall(call)
    }

    override fun responseType(): Type {
        return successType
    }
}
