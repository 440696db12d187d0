/*
 * Builds the Retrofit service for pop-text calls on a copy of the shared OkHttp client. The copy
 * adds a 1 MiB disk response cache under the SDK cache directory, Chucker traffic capture and the
 * query and header interceptor.
 */
package com.quadarix.bobblesdk.poptext.data

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import java.io.File
import okhttp3.Cache
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /**
     * Retrofit needs a base URL that ends in a slash, so one is appended.
     */
    private val BASE_URL = "${BobbleCoreSDK.crossAppInterface.baseUrl()}/"

    private val apiCachePath = FileUtil.join(PopTextSdk.cacheDir, "network")
    private const val API_CACHE_MAX_SIZE = 1_048_576L

    /**
     * Captured traffic keeps every header unredacted, and bodies are capped at 250000.
     */
    private val client = BobbleCoreSDK.okHttpClient.newBuilder()
        .cache(Cache(File(apiCachePath), API_CACHE_MAX_SIZE))
        .addInterceptor(
            ChuckerInterceptor.Builder(PopTextSdk.applicationContext)
                .collector(ChuckerCollector(PopTextSdk.applicationContext))
                .maxContentLength(250000)
                .redactHeaders(emptySet<String>())
                .alwaysReadResponseBody(false).build()
        )
        .build()

    // A new Retrofit instance is built on every access
    private val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client.newBuilder().addInterceptor(BasicQueryInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create(BobbleCoreSDK.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * This is evaluated once, when the object initializes, so the retrofit getter runs only here;
     * it depends on BASE_URL and client being declared above it.
     */
    val apiService: WebService = retrofit.create(WebService::class.java)
}
