/*
 * Builds one Retrofit client, on first use, for the two cluster endpoints and hands it out through
 * getApi. The client copies BobbleCoreSDK's OkHttp client, adds an ApiInterceptor, decodes bodies
 * with the SDK's Moshi instance and wraps each call's result in BobbleResult.
 */
package com.quadarix.smart_suggestions.user_preference.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.user_preference.model.ClusterPostBody
import com.quadarix.smart_suggestions.user_preference.model.GetClusterResponse
import com.quadarix.smart_suggestions.user_preference.model.GetUserPreferenceResponse
import network.ApiInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

object ClusterRetrofitInstance {


    /**
     * Each path carries its own version prefix because the base URL is taken without one. Both
     * calls suspend, so callers must run them in a coroutine.
     */
    interface ClusterRetrofitApi {
        @GET("v4/ads/userPreferredClusters")
        suspend fun getUserPreferences(): BobbleResult<GetUserPreferenceResponse>

        @POST("v4/ads/getClusters")
        suspend fun getClusterInformation(@Body clusterPostBody: ClusterPostBody): BobbleResult<GetClusterResponse>
    }
    private val apiLazy: Lazy<ClusterRetrofitApi> = lazy {
        with(BobbleCoreSDK) {
            Retrofit.Builder().client(
                okHttpClient.newBuilder()
                    .addInterceptor(ApiInterceptor())
                    .build()
            )
                    .baseUrl(appController.bobbleBaseUrlWithoutVersion())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .addCallAdapterFactory(BobbleCallAdapterFactory.create())
                    .build().create(ClusterRetrofitApi::class.java)
        }
    }

    /**
     * The first read of value builds the client. Kotlin's default lazy is synchronized, so
     * concurrent first calls still share one instance.
     */
    fun getApi() = apiLazy.value
}
