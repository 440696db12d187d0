package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPacks
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The animated sticker (GIF) API, relative to the host's base URL. */
interface AnimatedStickersApiInterface {
    @GET("gifs/{id}")
    suspend fun fetchAnimatedStickerById(
        @Path("id") id: Int,
        @Query("locale") locale: String?,
        @Query("withExpressions") withExpressions: Int,
        @Query("withTranslation") withTranslation: Int,
    ): Response<ApiAnimatedStickerResponse>

    @GET("gifPacks/{id}/gifs")
    suspend fun getAnimatedStickerDetail(
        @Path("id") id: Int,
        @Query("locale") locale: String,
        @Query("withAccessoriesAndWigs") withAccessoriesAndWigs: Int,
        @Query("withExpressions") withExpressions: Int,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
    ): Response<ApiAnimatedStickersResponse>

    @GET("gifPacks/{id}")
    suspend fun getAnimatedStickerPackDetails(@Path("id") id: Int): Response<ApiAnimatedStickerPackDetails>

    @GET("gifPacks/default")
    suspend fun getDefaultAnimatedStickerPacks(@Query("locale") locale: String?): Response<ApiAnimatedStickerPacks>

    @GET("gifPacks")
    suspend fun fetchAnimatedStickerFromServerNew(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("locale") locale: String?,
    ): Response<ApiAnimatedStickerPacks>

    @GET("gifs/trendingSearches")
    suspend fun fetchTrendingSearchNew(@Query("locale") locale: String?): Response<ApiTrends>
}
