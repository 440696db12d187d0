/*
 * Rewrites each outgoing request before it is sent. It adds device, client, version and location
 * query parameters from the core SDK, an authorisation header when one is available, and premium
 * token headers when a non-empty token exists.
 */
package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Original request and url
        val request = chain.request()
        val url = request.url

        // Setup and get params
        val params = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocationV2()
            .build()

        // Integrate and build params in url
        val builder = url.newBuilder()
        // addQueryParameter appends, so a key already in the URL ends up with two values rather
        // than being replaced.
        for (key in params.keys) {
            builder.addQueryParameter(key, params[key])
        }
        val newUrl = builder.build()

        // Setup and get headers
        val keyValue = BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()
        val newRequestBuilder = request.newBuilder()
            .url(newUrl)
        if (keyValue != null) {
            newRequestBuilder.addHeader(keyValue.first, keyValue.second)
        }

        val accessToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // A null or empty token adds neither header, so only requests with a token carry the
        // Bearer value and the no-cache directive.
        if (accessToken != null && accessToken.isNotEmpty()) {
            newRequestBuilder
                .addHeader("X-Premium-Access-Token", "Bearer $accessToken")
                .addHeader("Cache-Control", "no-cache")
        }
        val newRequest = newRequestBuilder.build()

        // Proceed with new request
        return chain.proceed(newRequest)
    }
}
