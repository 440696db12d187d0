/*
 * Wraps the content API so each call returns a Kotlin Result instead of throwing. One OkHttp
 * client adds API parameters and a 2 MB disk cache under the SDK cache directory. Two lazily built
 * Retrofit interfaces sit on top of it: one with the normal caching interceptor and one limited to
 * the cache. Each suspend method maps booleans to 1/0 flags, converts the response through
 * GeneralUtils.toResult and turns any thrown Throwable into Result.failure. Only getStickerDetail
 * retries through the cache-only interface.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.model.api.ApiStickerPackResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickersResponse
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * [object] where SDK can fetch the content apis.
 */
internal object ContentApiHelper {
    private val CONTENT_API_CACHE_PATH = FileUtil.join(BobbleStaticContentSDK.cacheDir, "network")
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes is the upper bound OkHttp keeps on disk for cached
     * responses.
     */
    private const val CONTENT_API_CACHE_MAX_SIZE = 1024 * 1024 * 2L

    /**
     * Both Retrofit interfaces derive their clients from this one via newBuilder, so they share
     * its interceptor and Cache instance; that shared cache is what the cache-only interface
     * reads.
     */
    internal val CONTENT_OKHTTP = BobbleCoreSDK.okHttpClient.newBuilder()
            .addInterceptor(ApiParamsInterceptor())
            .cache(Cache(File(CONTENT_API_CACHE_PATH), CONTENT_API_CACHE_MAX_SIZE))
            .build()

    /**
     * Lazy, so the base URL is read at the first call rather than when the object loads; the added
     * trailing slash is required by Retrofit for relative endpoint paths.
     */
    private val apiInterface by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(CONTENT_OKHTTP.newBuilder()
                .addInterceptor(CachingControlInterceptor())
                .build())
            .addConverterFactory(MoshiConverterFactory.create(BobbleStaticContentSDK.moshi))
            .build()
            .create(ContentApiInterface::class.java)
    }

    // Same api, but served only from the local HTTP cache
    private val apiInterfaceOnlyCache by lazy {
        Retrofit.Builder()
            .baseUrl("${BobbleCoreSDK.crossAppInterface.baseUrl()}/")
            .client(CONTENT_OKHTTP.newBuilder()
                .addInterceptor(CachingControlInterceptor(true))
                .build())
            .addConverterFactory(MoshiConverterFactory.create(BobbleStaticContentSDK.moshi))
            .build()
            .create(ContentApiInterface::class.java)
    }

    /**
     * Any locale starting with "en" is sent as "en" (e.g. "en_IN" → "en", "hi" stays "hi"), yet
     * the returned BobbleSticker keeps the caller's original locale.
     */
    suspend fun fetchStickerById(stickerId: Int, includeHeadDetails: Boolean, includeOtfDetails: Boolean, locale: String): Result<BobbleSticker> {
        return try {
            with(GeneralUtils) {
                apiInterface.fetchStickerById(stickerId, if (locale.startsWith("en")) "en" else locale, if (includeHeadDetails) 1 else 0, if (includeOtfDetails) 1 else 0).toResult().map {
                    BobbleSticker(it.sticker, locale, 0, it.accessories, it.wigs, it.expressions)
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, including a coroutine CancellationException, is returned as a failure
            // rather than rethrown.
            Result.failure(t)
        }
    }

    suspend fun fetchStickerPackStore(pageNumber: Int, limit: Int, query: String?, locale: String?): Result<ApiStickerPacksResponse> {
        return try {
            // A null locale stays null, and an empty or null query is also sent as null.
            val localeIsoCode = if (locale != null) (if (locale.startsWith("en")) "en" else locale) else null
            with(GeneralUtils) {
                apiInterface.fetchStickerFromServerNew(pageNumber, limit, if (query.isNullOrEmpty()) null else query, localeIsoCode).toResult()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getDefaultStickerPacks(locale: String?): Result<ApiStickerPacksResponse> {
        return try {
            val localeIsoCode = if (locale != null) (if (locale.startsWith("en")) "en" else locale) else null
            with(GeneralUtils) {
                apiInterface.getDefaultStickerPacks(localeIsoCode).toResult()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getStickerDetail(packId: Int, locale: String, isHeadEnabled: Boolean, includeOTFDetails: Boolean, paginationParams: PaginationParams?): Result<ApiStickersResponse> {
        return try {
            with(GeneralUtils) {
                val result = apiInterface.getStickerDetail(packId, if (locale.startsWith("en")) "en" else locale, if (isHeadEnabled) 1 else 0, if (includeOTFDetails) 1 else 0, paginationParams?.limit, paginationParams?.offset)
                    .toResult()
                // On a network failure the identical request, with the same normalised locale,
                // flags and pagination, is repeated against the cache-only interface.
                if (result.isFailure) {
                    val cached = apiInterfaceOnlyCache.getStickerDetail(
                        packId,
                        if (locale.startsWith("en")) "en" else locale,
                        if (isHeadEnabled) 1 else 0,
                        if (includeOTFDetails) 1 else 0,
                        paginationParams?.limit,
                        paginationParams?.offset
                    ).toResult()
                    // A cached hit replaces the failure; if the cache also fails, the original
                    // network failure is returned rather than the cache error.
                    if (cached.isSuccess) return cached
                }
                result
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Takes no locale, so no normalisation is applied here.
     */
    suspend fun getStickerPackDetails(id: Int): Result<ApiStickerPackResponse> {
        return try {
            with(GeneralUtils) {
                apiInterface.getStickerPackDetails(id).toResult()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getTrendingSearches(locale: String?): Result<List<String>> {
        return try {
            with(GeneralUtils) {
                // The locale is passed through unchanged, unlike the other methods, and each trend
                // is reduced to its keyword string, keeping server order.
                apiInterface.fetchTrendingSearchNew(locale).toResult().map { it.trends.map { trend -> trend.keyword } }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
