/*
 * Wraps the animated-sticker web API in suspend functions that return a Result, so request errors
 * and thrown exceptions reach callers as failures instead of being thrown. Every request goes
 * through one OkHttp client built from the core SDK client. That client adds the API request,
 * caching-control and Chucker interceptors, plus a disk cache in the SDK's network cache folder.
 * Two Retrofit services are built lazily over it, and only the sticker-detail lookup uses the
 * second one, as a retry after the first fails. Three calls shorten any locale starting with "en"
 * to "en" before sending it.
 */
package com.quadarix.bobblesdk.animated_stickers.data.source

import com.quadarix.bobblesdk.animated_stickers.data.api.AnimatedStickersApiInterface
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiAnimatedStickerPackDetails
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiAnimatedStickersResponse
import com.quadarix.bobblesdk.animated_stickers.data.api.ApiRequestInterceptor
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils

import java.io.File

import okhttp3.Cache

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import com.chuckerteam.chucker.api.ChuckerInterceptor

internal object AnimatedStickersRepository {

    /**
     * This path is resolved once, when the object initializes, so it follows
     * AnimatedStickersSDK.cacheDir as it stood at first use of this repository.
     */
    private val cacheDir = FileUtil.join(AnimatedStickersSDK.cacheDir, "network")

    /**
     * The cache holds 2 * 1024 * 1024 = 2,097,152 bytes, and OkHttp evicts older entries beyond
     * that limit. Interceptors run in the order they are added.
     */
    private val client = BobbleCoreSDK.okHttpClient.newBuilder()
        .addInterceptor(ApiRequestInterceptor())
        .addInterceptor(CachingControlInterceptor())
        .addInterceptor(
            ChuckerInterceptor.Builder(AnimatedStickersSDK.applicationContext)
                .build(),
        )
        .cache(
            Cache(
                File(cacheDir),
                2 * 1024 * 1024,
            ),
        ).build()

    /**
     * The service is built on first access, so the base URL is read at that moment. The trailing
     * slash is appended because Retrofit rejects base URLs that do not end in one.
     */
    private val defaultApi by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .build()
            .create(AnimatedStickersApiInterface::class.java)
    }

    /**
     * This service uses a copy of the shared client with one more CachingControlInterceptor,
     * constructed with true, placed after the existing interceptors. The copy keeps the same disk
     * cache and interceptors as the original.
     */
    private val cachedApi by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(client.newBuilder().addInterceptor(CachingControlInterceptor(true)).build())
            .addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.moshi))
            .build()
            .create(AnimatedStickersApiInterface::class.java)
    }

    // Each call below flattens the nested Result produced by runCatching around a Result-returning body
    suspend fun fetchAnimatedStickerById(id: Int, withExpr: Boolean, withTranslation: Boolean, locale: String?): Result<AnimatedStickerContent> = runCatching {
        // A locale such as "en_US" or "en-IN" becomes "en", other locales pass through unchanged,
        // and null stays null.
        var languageCode = locale
        if (locale != null) {
            languageCode = if (locale.startsWith("en")) "en" else locale
        }
        // The flags are sent as 1 or 0. The returned content keeps the caller's original locale
        // rather than the shortened code. Null accessory, wig or expression lists become empty
        // lists.
        with(GeneralUtils) { defaultApi.fetchAnimatedStickerById(
                id,
                languageCode,
                if (withExpr) 1 else 0,
                if (withTranslation) 1 else 0,
            ).toResult() }.map {
            AnimatedStickerContent(it.gif, locale, 0, it.accessories.orEmpty(), it.wigs.orEmpty(), it.expressions.orEmpty())
        }
    }.fold({ it }, { Result.failure(it) })

    suspend fun getAnimatedStickerDetail(
        id: Int,
        language: String,
        withAccessoriesAndWigs: Boolean,
        withExpressions: Boolean,
        paginationParams: PaginationParams?,
    ): Result<ApiAnimatedStickersResponse> = kotlin.runCatching {
        val languageCode = if (language.startsWith("en")) {
            "en"
        } else {
            language
        }
        var result = with(GeneralUtils) { defaultApi.getAnimatedStickerDetail(
                id, languageCode,
                if (withAccessoriesAndWigs) 1 else 0,
                if (withExpressions) 1 else 0,
                paginationParams?.limit,
                paginationParams?.offset,
            ).toResult() }
        // Retry through the second client when the first request fails
        if (result.isFailure) {
            // The retry sends exactly the same arguments. If it also fails, its failure is what
            // the method returns.
            result = with(GeneralUtils) { cachedApi.getAnimatedStickerDetail(
                    id, languageCode,
                    if (withAccessoriesAndWigs) 1 else 0,
                    if (withExpressions) 1 else 0,
                    paginationParams?.limit,
                    paginationParams?.offset,
                ).toResult() }
        }
        // A success with no gifs becomes a failure, because the thrown exception is caught by
        // runCatching and flattened by the fold below. A failed result skips this check.
        if (result.isSuccess && result.getOrThrow().gifs.isEmpty()) {
            throw Exception("Empty list received from server")
        }
        result
    }.fold({ it }, { Result.failure(it) })

    suspend fun getAnimatedStickerPackDetails(
        id: Int,
    ): Result<ApiAnimatedStickerPackDetails> = runCatching {
        with(GeneralUtils) { defaultApi.getAnimatedStickerPackDetails(id).toResult() }
    }.fold({ it }, { Result.failure(it) })

    suspend fun getDefaultAnimatedStickerPacks(locale: String?) = runCatching {
        var languageCode = locale
        if (locale != null) {
            languageCode = if (locale.startsWith("en")) "en" else locale
        }
        with(GeneralUtils) { defaultApi.getDefaultAnimatedStickerPacks(languageCode).toResult() }
    }.fold({ it }, { Result.failure(it) })

    suspend fun fetchAnimatedStickerFromServer(
        offset: Int,
        limit: Int,
        query: String?,
        locale: String?,
    ) = runCatching {
        // Unlike the calls above, this one sends the locale as given, without shortening it to
        // "en". Offset and limit are passed straight through.
        with(GeneralUtils) { defaultApi.fetchAnimatedStickerFromServerNew(
                offset,
                limit,
                query,
                locale,
            ).toResult() }
    }.fold({ it }, { Result.failure(it) })

    suspend fun fetchTrendingSearches(locale: String?): Result<List<String>> = runCatching {
        // On success, each trend becomes its keyword string in server order. A failure passes
        // through map untouched.
        with(GeneralUtils) { defaultApi.fetchTrendingSearchNew(locale).toResult() }.map {
            it.trends.map { tren -> tren.keyword }
        }
    }.fold({ it }, { Result.failure(it) })
}
