/*
 * Adds device, client and locale query parameters to each request that passes through, and
 * attaches a premium bearer token when one exists, before passing the rebuilt request down the
 * OkHttp chain.
 */
package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

class ParamsInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val params = BobbleCoreSDK.crossAppInterface.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLanguageCode()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .build()
        // Each parameter is appended, not replaced, so a key already in the URL would appear
        // twice.
        val url = request.url.newBuilder().also { builder ->
            params.keys.forEach { key ->
                builder.addQueryParameter(key, params[key])
            }
        }.build()
        val accessToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()

        val requestBuilder = request.newBuilder().url(url)
        // Without a token, the request carries neither the auth header nor the cache header.
        if (!accessToken.isNullOrEmpty()) {
            requestBuilder.addHeader("X-Premium-Access-Token","Bearer ${accessToken}")
                .addHeader("Cache-Control", "no-cache")
        }
        return chain.proceed(requestBuilder.build())
    }
}
