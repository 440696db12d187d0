/*
 * Retrofit asks this factory about each service method and gets an adapter only for return types
 * shaped Call<Result<X>>, Call<BobbleResult<X>> or Call<OkHttpResponse<X>>; any other type yields
 * null, so Retrofit moves on to the next factory.
 */
package com.quadarix.bobblesdk.core.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class BobbleCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        var result: CallAdapter<*, *>? = null
        if (getRawType(returnType) == Call::class.java) {
            // A raw Call without type arguments fails here with IllegalStateException.
            check(returnType is ParameterizedType) { "return type must be parameterized as Call<Result<Foo>> or Call<Result<out Foo>>" }
            // getParameterUpperBound resolves wildcards, so Call<BobbleResult<out User>> gives
            // callType BobbleResult<User> and resultType User, which becomes the adapter's
            // response type for body conversion.
            val callType = getParameterUpperBound(0, returnType)
            val callRawType = getRawType(callType)
            if (callRawType == Result::class.java || callRawType == OkHttpResponse::class.java || callRawType == BobbleResult::class.java) {
                check(callType is ParameterizedType) { "Response must be parameterized as ApiResponse<Foo> or ApiResponse<out Foo>" }
                val resultType = getParameterUpperBound(0, callType)
                result = when (callRawType) {
                    Result::class.java -> BobbleCallAdapter<Any?>(resultType)
                    BobbleResult::class.java -> BobbleResultCallAdapter<Any?>(resultType)
                    OkHttpResponse::class.java -> BobbleOkHttpResponseCallAdapter<Any?>(resultType)
                    else -> null
                }
            }
        }
        return result
    }

    companion object {
        fun create() = BobbleCallAdapterFactory()
    }
}
