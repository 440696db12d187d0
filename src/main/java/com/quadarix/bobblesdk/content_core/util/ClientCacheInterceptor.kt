/*
 * An OkHttp interceptor that keeps its own size-limited file cache of successful response bodies,
 * keyed by the URL path plus selected query parameters. When offline, it only asks OkHttp's HTTP
 * cache for a stale copy. When online, it sends the request, optionally bypassing OkHttp's cache,
 * and stores each successful body. On a 5xx reply or a thrown exception, it falls back to the
 * stored body as a synthetic 200 JSON response.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.core.cache.cache
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileLruCache
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ClientCacheInterceptor(
    val parametersToCache: List<String>,
    val maxSize: Long,
    val cachePath: String,
    val ignoreOkhttpCache: Boolean = true
) :
    Interceptor {

    /**
     * Given in seconds: 60*60*24*30 = 2,592,000, which is 30 days. It is used only in the offline
     * Cache-Control header.
     */
    var maxStale: Int = 60 * 60 * 24 * 30

    /**
     * Lazy, so the file cache is created on the first store or lookup, not when the interceptor is
     * constructed.
     */
    private val fileLruCache: FileLruCache by lazy {
        FileLruCache(maxSize, cachePath)
    }

    private fun cacheResponse(cacheKey: String, response: Response) {
        val source = response.body?.source() ?: return
        // Buffers the whole body in memory so that the clone below holds the complete text.
        source.request(Long.MAX_VALUE)
        // Read from a copy so the body stays readable for the caller
        val responseAsString = source.buffer.clone().readUtf8() ?: return
        fileLruCache.put(cacheKey, responseAsString)
    }

    /**
     * Only the encoded path and the listed query parameters, in list order, feed the key. Requests
     * that differ only in other parameters or in headers map to the same entry.
     */
    private fun getCacheKey(request: Request) = cache {
        process(request.url.encodedPath)
        for (param in parametersToCache) {
            process(request.url.queryParameter(param))
        }
    }


    private fun getCachedResponse(cacheKey: String, request: Request): Response? {
        val cachedResponse = fileLruCache.get(cacheKey) ?: return null
        val responseBody = ResponseBody.create(
            "application/json".toMediaType(),
            cachedResponse
        )
        // The status 200, the HTTP/2 protocol and the JSON media type are fixed, whatever the
        // original response had.
        return Response.Builder()
            .protocol(Protocol.HTTP_2)
            .request(request)
            .code(200)
            .body(responseBody)
            .message("200 OK Client cached")
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            //No connection
            return chain.proceed(
                chain.request().newBuilder()
                    .header("Cache-Control", "only-if-cached, max-stale=${maxStale}").build()
            )
        }
        val request = if (ignoreOkhttpCache) {
            chain.request().newBuilder()
                .header("Cache-Control", "no-cache").build()
        } else {
            chain.request()
        }
        val cacheKey = getCacheKey(request)
        try {
            val response = chain.proceed(request)
            return if (response.isSuccessful) {
                cacheResponse(cacheKey, response)
                response
            } else if (response.code / 100 == 5) {
                // For example, a 503 with a stored entry becomes a synthetic 200 and the server
                // response is closed to release it. Without a stored entry, the 503 is returned
                // unchanged.
                getCachedResponse(cacheKey, request)?.also { response.close() } ?: response
            } else {
                response
            }
        } catch (e: Exception) {
            // Network failures are hidden only when a stored body exists; otherwise the original
            // exception is rethrown.
            return getCachedResponse(cacheKey, request) ?: throw e
        }
    }
}
