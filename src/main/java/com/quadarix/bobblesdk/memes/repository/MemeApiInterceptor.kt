/*
 * An OkHttp interceptor that appends client, device, location, version, resolution, locale,
 * language and time zone parameters to each meme API request's URL. When a premium access token is
 * available, it also adds a bearer header and a no-cache header before passing the request on.
 */
package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

internal class MemeApiInterceptor(
) : Interceptor {

    private fun getApiParams(): HashMap<String, String> {
        // The parameters are rebuilt on every request, so a changed locale or time zone shows up
        // on the next call.
        val apiParams = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withClientId()
            .withClientId()
            .withLocationV2()
            .withDeviceId()
            .withVersion()
            .withResolution()
            .withLocale()
            .withLanguageCode()
            .withTimeZone()
            .build()

        return apiParams
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val requestWithParams =
            original.url.newBuilder().apply {
                // addQueryParameter appends values, so a key already present in the original URL
                // ends up there twice.
                getApiParams().forEach { (key, value) ->
                    this.addQueryParameter(key, value)
                }
            }.build()

        val token =
            BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()

        val requestBuilder = original.newBuilder().url(requestWithParams).apply {
            // If the token is null or empty, no headers are added and the request only gains the
            // query parameters.
            if (token.isNullOrEmpty().not()) {
                addHeader("X-Premium-Access-Token", "Bearer $token")
                addHeader("Cache-Control", "no-cache")
            }
        }
        return chain.proceed(requestBuilder.build())
    }
}
