package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

/**
 * The stories API: defaultStoriesApi and cachedStoriesApi on the story base URL (the cached one
 * keeps responses in an HTTP cache under the module's cache folder), getBaseUrlStoriesApi on the
 * app's base URL.
 */
internal object StoriesNetwork {
    private const val CACHE_SIZE_BYTES = 5L * 1024 * 1024

    private val client: OkHttpClient by lazy {
        BobbleCoreSDK.okHttpClient.newBuilder().addInterceptor(ParamsInterceptor()).build()
    }

    private val cachedClient: OkHttpClient by lazy {
        client.newBuilder().cache(Cache(File(BobbleStorySDK.cacheDir, "api"), CACHE_SIZE_BYTES)).build()
    }

    private fun create(baseUrl: String, client: OkHttpClient): StoriesApiService = Retrofit.Builder()
        .baseUrl("$baseUrl/")
        .client(client)
        .addCallAdapterFactory(BobbleCallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
        .build()
        .create(StoriesApiService::class.java)

    val defaultStoriesApi: StoriesApiService by lazy { create(BobbleCoreSDK.crossAppInterface.storyBaseURL(), client) }

    val cachedStoriesApi: StoriesApiService by lazy { create(BobbleCoreSDK.crossAppInterface.storyBaseURL(), cachedClient) }

    fun getBaseUrlStoriesApi(): StoriesApiService = create(BobbleCoreSDK.crossAppInterface.baseUrl(), client)
}
