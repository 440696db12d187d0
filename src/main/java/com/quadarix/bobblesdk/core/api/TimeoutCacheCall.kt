/*
 * Wraps a Retrofit call so it runs under a fixed timeout and falls back to a file-backed cache.
 * Each successful body is serialized to JSON with Moshi and stored under a key built from the URL
 * path and selected query parameters. When the delegate fails, returns a non-2xx code, or caching
 * throws, the stored JSON for that key becomes a synthetic 200 response. That response is
 * converted by responseConverter in the way Retrofit parses responses itself. Only enqueue is
 * supported; execute throws.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileLruCache

import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Timeout
import okio.buffer

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

class TimeoutCacheCall<T>(
    private val responseConverter: Converter<ResponseBody, Any>,
    private val responseType: Type,
    private val delegateCall: Call<T>,
    private val timeoutMs: Long,
    private val parametersToCache: List<String>,
    private val fileLruCache: FileLruCache
) :
    Call<T> {
    init {
        // The timeout is set once, at construction; clone builds a new instance, so the cloned
        // delegate gets it too.
        delegateCall.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun cacheResponse(key: String, response: Response<T>) {
        // A null body, for example from a 204, is not cached.
        val objectResp = response.body() ?: return
        // responseConverter later parses this text on a cache hit, so the Moshi output for
        // responseType and that converter must agree on format.
        val json = BobbleCoreSDK.moshi.adapter<Any>(responseType).toJson(objectResp)
        fileLruCache.put(key, json)
    }

    // Key is built from the URL path plus the configured query parameters
    private fun getCacheKey(request: Request): String {
        return cache {
            process(request.url.encodedPath)
            parametersToCache.forEach {
                // queryParameter returns null when the parameter is absent, and that null is
                // passed to process as it is.
                process(request.url.queryParameter(it))
            }
        }
    }

    private fun getCachedResponse(cacheKey: String, request: Request): okhttp3.Response? {
        // A cache miss gives null. A hit gives a 200 HTTP/2 response around the stored text, typed
        // application/json, so that parseResponse takes its success path.
        return fileLruCache.get(cacheKey)?.let {
            okhttp3.Response.Builder()
                .protocol(Protocol.HTTP_2)
                .request(request)
                .code(200)
                .body(it.toResponseBody("application/json".toMediaType()))
                .message("200 OK Client cached")
                .build()
        }
    }

    /**
     * Reads the whole body into memory so the error body stays readable after parseResponse closes
     * the original through use.
     */
    fun buffer(body: ResponseBody): ResponseBody {
        val originalBody: ResponseBody = body
        val buffer: Buffer = Buffer()
        originalBody.source().readAll(buffer)
        return ResponseBody.create(originalBody.contentType(), originalBody.contentLength(), buffer)
    }

    override fun cancel() {
        delegateCall.cancel()
    }

    override fun clone(): Call<T> {
        // Only the delegate is cloned; the converter, cache and settings are shared with the copy.
        return TimeoutCacheCall(responseConverter, responseType, delegateCall.clone(), timeoutMs, parametersToCache, fileLruCache)
    }

    override fun enqueue(callback: Callback<T>) {
        // Every result is reported against this wrapper, never against the delegate call.
        delegateCall.enqueue(object : Callback<T> {
            // On network failure, serve the cached response if one exists
            override fun onFailure(call: Call<T>, t: Throwable) {
                try {
                    val response = getCachedResponse(getCacheKey(this@TimeoutCacheCall.request()),
                        this@TimeoutCacheCall.request()
                    )
                    // A cached copy turns the failure into a success for the caller.
                    if (response != null) {
                        callback.onResponse(this@TimeoutCacheCall, parseResponse(response))
                        return
                    }
                    // With no cached copy, the original error is passed through unchanged.
                    callback.onFailure(this@TimeoutCacheCall, t)
                } catch (e: Throwable) {
                    // An exception from the cache lookup or from conversion replaces the original
                    // error.
                    callback.onFailure(this@TimeoutCacheCall, e)
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                try {
                    val cacheKey = getCacheKey(request())
                    if (response.isSuccessful) {
                        cacheResponse(cacheKey, response)
                    } else {
                        // A non-2xx reply goes through the cache fallback as an HttpException, so
                        // a cached copy, if present, replaces the error response.
                        onFailure(this@TimeoutCacheCall, HttpException(response))
                        return
                    }
                } catch (e: Throwable) {
                    // A failure while caching, such as a Moshi serialization error, also drops the
                    // fresh response in favour of the cache fallback.
                    onFailure(this@TimeoutCacheCall, e)
                    return
                }
                // Reached only for a 2xx response whose caching did not throw.
                callback.onResponse(this@TimeoutCacheCall, response)
            }
        })
    }

    override fun execute(): Response<T> {
        throw UnsupportedOperationException("doesn't support execute")
    }

    override fun isCanceled(): Boolean {
        return delegateCall.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegateCall.isExecuted
    }

    /**
     * The returned response carries a placeholder body holding only type and length, while the
     * real body is consumed here.
     */
    fun parseResponse(rawResponseFinal: okhttp3.Response): Response<T> {
        val rawBody: ResponseBody = rawResponseFinal.body ?: throw IllegalStateException()

        val rawResponse: okhttp3.Response = rawResponseFinal.newBuilder()
            .body(NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
            .build()

        val code: Int = rawResponse.code
        // Non-2xx bodies are buffered, then closed by use. The 200 responses built by
        // getCachedResponse never take this branch.
        if (code < 200 || code >= 300) {
            return rawBody.use {
                val bufferedBody: ResponseBody = buffer(rawBody)
                Response.error<T>(
                    bufferedBody,
                    rawResponse
                )
            }
        }

        // A 204 or 205 has no content, so the body is closed and the success body is null.
        if (code == 204 || code == 205) {
            rawBody.close()
            return Response.success<T>(null, rawResponse)
        }

        // The wrapper records an IOException raised during reading, even if the converter wraps it
        // in another exception.
        val catchingBody: ExceptionCatchingResponseBody = ExceptionCatchingResponseBody(rawBody)
        try {
            @Suppress("UNCHECKED_CAST")
            val body: T = responseConverter.convert(catchingBody) as T
            return Response.success(body, rawResponse)
        } catch (e: RuntimeException) {
            // If reading failed, the recorded IOException is thrown in place of the converter's
            // RuntimeException.
            catchingBody.throwIfCaught()
            throw e
        }
    }

    override fun request(): Request {
        return delegateCall.request()
    }

    override fun timeout(): Timeout {
        return delegateCall.timeout()
    }

    /**
     * Stands in for the consumed body; it reports type and length but throws if read.
     */
    internal class NoContentResponseBody(private val mediaType: MediaType?, private val length: Long) :
        ResponseBody() {
        override fun contentType(): MediaType? {
            return mediaType
        }

        override fun contentLength(): Long {
            return length
        }

        override fun source(): BufferedSource {
            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }
    }

    // Remembers IO errors raised while reading so they can be rethrown after conversion
    internal class ExceptionCatchingResponseBody(private val delegate: ResponseBody) : ResponseBody() {
        private val delegateSource: BufferedSource
        /**
         * Set by the forwarding source below whenever a read throws.
         */
        var thrownException: IOException? = null

        override fun contentType(): MediaType? {
            return delegate.contentType()
        }

        override fun contentLength(): Long {
            return delegate.contentLength()
        }

        override fun source(): BufferedSource {
            return delegateSource
        }

        override fun close() {
            delegate.close()
        }

        init {
            // Every read through source() passes through this override, and buffer() turns it into
            // the BufferedSource that source() hands out.
            delegateSource = object : ForwardingSource(delegate.source()) {
                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    return try {
                        super.read(sink, byteCount)
                    } catch (e: IOException) {
                        thrownException = e
                        throw e
                    }
                }
            }.buffer()
        }

        @Throws(IOException::class)
        fun throwIfCaught() {
            // Meant for after a failed conversion; it does nothing when no read failed.
            if (thrownException != null) {
                throw thrownException!!
            }
        }
    }
}
