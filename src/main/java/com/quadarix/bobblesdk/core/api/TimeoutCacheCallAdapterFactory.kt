/*
 * Retrofit call adapter factory that, once setTimeout has been called, wraps each Call-returning
 * endpoint in a TimeoutCacheCall. Every wrapped call shares one FileLruCache and the same
 * parameter list. Until a timeout is set, get returns null, so Retrofit falls through to the next
 * factory.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.utils.FileLruCache
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A Call adapter factory that wraps retrofit calls in a [TimeoutCacheCall] once a timeout is set.
 * This call adapter uses the cache dir provided
 */
class TimeoutCacheCallAdapterFactory(
    private val parametersToCache: List<String>,
    val maxSize: Long,
    val cachePath: String
    ) : CallAdapter.Factory() {


    /**
     * Built on the first adapt call, so nothing touches the cache directory until a wrapped call
     * is actually created.
     */
    private val fileLruCache by lazy { FileLruCache(maxSize, cachePath) }

    /**
     * Copied into localTimeout each time get runs, so changing it later leaves adapters that were
     * already created unchanged.
     */
    private var timeoutInMs: Long? = null

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>?{
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        val parameterUpperBound = getParameterUpperBound(0, returnType as ParameterizedType )
        val localTimeout = timeoutInMs ?: return null
        val responseConverter = retrofit.responseBodyConverter<Any>(parameterUpperBound, annotations)
        // The delegate only supplies responseType; calls are never passed to its adapt.
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations)
        return object : CallAdapter<Any, Call<Any?>> {
            override fun responseType(): Type {
                return delegate.responseType()
            }

            @Suppress("UNCHECKED_CAST")
            override fun adapt(call: Call<Any?>): Call<Any?> {
                return TimeoutCacheCall<Any>(
                    responseConverter,
                    parameterUpperBound,
                    call as Call<Any>,
                    localTimeout,
                    parametersToCache,
                    fileLruCache,
                ) as Call<Any?>
            }
        }
    }

    fun setTimeout(timeout: Long) {
        timeoutInMs = timeout
    }
}
