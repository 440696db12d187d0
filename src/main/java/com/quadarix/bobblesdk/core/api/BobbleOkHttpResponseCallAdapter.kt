/*
 * Retrofit adapter that wraps each call in a BobbleOkHttpCall and reports successType as the body
 * type for conversion.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class BobbleOkHttpResponseCallAdapter<T>(
    private val successType: Type
) : CallAdapter<T, Call<OkHttpResponse<T>>> {

    override fun adapt(call: Call<T>): Call<OkHttpResponse<T>> = BobbleOkHttpCall(call)

    override fun responseType(): Type = successType
}
