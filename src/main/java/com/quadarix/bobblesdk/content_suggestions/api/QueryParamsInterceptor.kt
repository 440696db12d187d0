/*
 * Rebuilds every request in two steps: first the original URL gains the parameters from the core
 * SDK's params builder, then the request gains the token headers. Only the rebuilt request is
 * handed to chain.proceed.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the common device and app query parameters to every request and, when available,
 * the premium access token header.
 */
class QueryParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // The parameters are built again on every request, so a change in any value the builder
        // reads shows up on the next call.
        val fields: MutableMap<String, String> = BobbleCoreSDK.appController.getApiParamsBuilder()
                .withDeviceId()
                .withClientId()
                .withLocationV2()
                .withVersion()
                .withUtmCampaign()
                .withResolution()
                .withLanguageCode()
                .withDeviceManufacturer()
                .withDeviceModel()
                .withUserAgent()
                .withLimitAdTracking()
                .withClientAppPackageName()
                .withDeviceLanguage()
                .withAdvertisementId()
                .withTimeZone()
                .build()

        val newHttpUrlBuilder = originalRequest.url.newBuilder()

        for (key in fields.keys) {
            // addQueryParameter appends and does not replace, so a key that is already in the URL
            // ends up in it twice.
            newHttpUrlBuilder.addQueryParameter(key,  fields[key])
        }

        val httpUrl = newHttpUrlBuilder.build()

        val requestBuilder = originalRequest.newBuilder().url(httpUrl)
        BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()?.let {
            // A null or empty token adds neither header. A non-empty token is sent as a Bearer
            // value together with no-cache.
            if(it.isNotEmpty()) {
                requestBuilder
                        .addHeader("X-Premium-Access-Token" , "Bearer $it")
                        .addHeader("Cache-Control", "no-cache")
            }
        }

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
