/*
 * Adds the SDK's common query parameters to each outgoing OkHttp request. When a premium access
 * token is present, it also adds bearer and no-cache headers, then passes the rebuilt request down
 * the chain.
 */
package com.quadarix.bobblesdk.bigmoji.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val params = BobbleCoreSDK.appController.getApiParamsBuilder()
                .withDeviceId()
                .withClientId()
                .withVersion()
                .withLocale()
                .withLocationV2()
                .withAdvertisementId()
                .withTimeZone()
                .build()

        val urlBuilder = request.url.newBuilder()
        // Parameters are appended, so a key already in the URL appears twice rather than being
        // replaced.
        for (param in params.keys) {
            urlBuilder.addQueryParameter(param, params[param])
        }

        val url = urlBuilder.build()
        val requestBuilder = request.newBuilder().url(url)
        var token = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // An empty token counts as absent, so no headers are added.
        if(token!=null && token.isNotEmpty()){
            requestBuilder.addHeader("X-Premium-Access-Token","Bearer $token")
                .addHeader("Cache-Control","no-cache")
        }

        return chain.proceed(requestBuilder.build())
    }

}
