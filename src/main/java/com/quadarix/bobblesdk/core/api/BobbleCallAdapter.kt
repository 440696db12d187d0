/*
 * Retrofit adapter that wraps each call in a BobbleCall; successType is the body type the
 * converter decodes.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class BobbleCallAdapter<T>(private val successType: Type) : CallAdapter<T, Call<Result<T>>> {

    override fun adapt(call: Call<T>): Call<Result<T>> = BobbleCall(call)

    override fun responseType(): Type = successType
}
