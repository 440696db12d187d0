/*
 * Intercepts each outgoing request and adds the SDK's device, client, version, locale and language
 * parameters to its URL as query parameters. When the cross-app interface returns a premium access
 * token, it also sends that token as a bearer header and asks for an uncached response.
 */
package com.quadarix.bobblesdk.contentsuggestion.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import java.util.HashMap

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiRequestInterceptor : Interceptor {
    /**
     * Built again for every request, so each call carries the values current at that moment.
     */
    private fun buildApiParams(): HashMap<String, String> = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLanguageCodes()
            .build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val urlBuilder: HttpUrl.Builder = originalRequest.url.newBuilder()

        for ((key, value) in buildApiParams()) {
            // addQueryParameter appends, so a key already in the URL ends up with two values
            // instead of being replaced.
            urlBuilder.addQueryParameter(key, value)
        }

        val url: HttpUrl = urlBuilder.build()
        val requestBuilder: Request.Builder = originalRequest.newBuilder().url(url)

        // Read premium token from the cross-app interface and add it to request header
        val premiumToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // A null or empty token sends the request without either premium header.
        if (!premiumToken.isNullOrEmpty()) {
            requestBuilder.addHeader("X-Premium-Access-Token", "Bearer $premiumToken")
            requestBuilder.addHeader("Cache-Control", "no-cache")
        }

        return chain.proceed(requestBuilder.build())
    }
}
