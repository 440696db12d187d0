package com.quadarix.bobblesdk.headcreation.networking

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's common API parameters and the user's access token to the head API's requests.
 */
internal class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val url = original.url.newBuilder().apply {
            BobbleCoreSDK.appController.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build()
                .forEach { entry -> addQueryParameter(entry.key, entry.value) }
        }.build()
        val request = original.newBuilder().url(url)
        BobbleCoreSDK.crossAppInterface.getLoginCredentials()?.accessToken?.let {
            request.header("Authorization", "Bearer $it")
        }
        return chain.proceed(request.build())
    }
}
