/*
 * Adds shared API parameters to every request that passes through this OkHttp interceptor. It
 * builds a key-value map from the core SDK's params builder and appends each pair to the URL as a
 * query parameter. It then adds an authorisation header when one exists, a bearer premium header
 * plus no-cache when a token is present, and always an x-api-key header, before handing the
 * rebuilt request to the chain.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

class ApiParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val keyValueData = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withLocale()
            .withLocationV2()
            .withAdvertisementId()
            .withTimeZone()
            .build()

        // Common API params are sent as query parameters
        val urlBuilder = request.url.newBuilder()
        // addQueryParameter appends rather than replaces, so a key already present on the URL ends
        // up there twice.
        for (key in keyValueData.keys) {
            urlBuilder.addQueryParameter(key, keyValueData[key])
        }
        val url = urlBuilder
            .build()
        val newRequest = request.newBuilder().url(url)
        val authKeyValue = BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()
        authKeyValue?.let {
            newRequest.addHeader(it.first, it.second)
        }
        val premiumToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        if (!premiumToken.isNullOrEmpty()) {
            newRequest.addHeader("X-Premium-Access-Token", "Bearer $premiumToken")
                .addHeader("Cache-Control", "no-cache")
        }
        newRequest.addHeader("x-api-key", BobbleCoreSDK.crossAppInterface.getApiKey())
        return chain.proceed(newRequest.build())
    }
}
