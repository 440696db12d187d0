/*
 * Rewrites each request sent through the client it is attached to. It appends device, client,
 * version, locale, location, advertising id and time zone query parameters, adds an authorisation
 * header when the params builder supplies one, and adds a premium token header when a token
 * exists, then passes the request on.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

class BasicQueryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val queryBuilder = BobbleCoreSDK.appController.getApiParamsBuilder()
        val queryKeyAndValue: HashMap<String, String> = queryBuilder
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone()
            .build()
        val urlBuilder = request.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a key already in the URL ends up
        // twice.
        for (key: String in queryKeyAndValue.keys) {
            urlBuilder.addQueryParameter(key, queryKeyAndValue[key])
        }
        val url = urlBuilder.build()
        val newRequestBuilder = request.newBuilder().url(url)
        BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()?.apply {
            newRequestBuilder.addHeader(first, second)
        }
        BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()?.apply {
            // An empty token adds no headers, while a non-empty one also turns off caching for
            // this request.
            if (this.isNotEmpty()) {
                newRequestBuilder.addHeader("X-Premium-Access-Token", "Bearer $this")
                    .addHeader("Cache-Control", "no-cache")
            }
        }
        return chain.proceed(newRequestBuilder.build())
    }
}
