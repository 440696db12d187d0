/*
 * Forces GET requests to be answered from the HTTP cache whenever the device is offline or
 * cacheOnly is true; other methods pass through untouched.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.NetworkUtil

import okhttp3.Interceptor
import okhttp3.Response

class CachingControlInterceptor(private val cacheOnly: Boolean = false) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method == "GET" && (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext) || cacheOnly)) {
            // only-if-cached keeps OkHttp off the network, and a max-stale of Integer.MAX_VALUE
            // accepts cached entries of any age.
            request = request.newBuilder().header("Cache-Control", "only-if-cached, max-stale=${Integer.MAX_VALUE}")
                .build()
        }
        return chain.proceed(request)
    }
}
