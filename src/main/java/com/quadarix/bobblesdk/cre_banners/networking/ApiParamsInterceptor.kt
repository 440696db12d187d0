/*
 * Adds the shared SDK API parameters to every outgoing OkHttp request. The interceptor builds a
 * key-value map from the core SDK's params builder, appends each entry to the request URL as a
 * query parameter, and sends the rewritten request down the chain.
 */
package com.quadarix.bobblesdk.cre_banners.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

// Appends the common API params as query parameters to every request
class ApiParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val queryParams = BobbleCoreSDK.crossAppInterface
            .getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withAdvertisementId()
            .withDeviceModel()
            .withDeviceManufacturer()
            .withDeviceLanguage()
            .withUserAgent()
            .withLimitAdTracking()
            .withVersion()
            .withLocale()
            .withTimeZone()
            .withUtmCampaign()
            .withLocationV2()
            .withClientAppPackageName()
            .build()

        val updatedUrl = request.url.newBuilder()

        // OkHttp's addQueryParameter appends rather than replaces, so a key already in the URL
        // ends up there twice.
        queryParams.keys.forEach {
            updatedUrl.addQueryParameter(it, queryParams[it])
        }

        val requestBuilder = request.newBuilder()
            .url(
                updatedUrl.build()
            )
        return chain.proceed(requestBuilder.build())
    }
}
