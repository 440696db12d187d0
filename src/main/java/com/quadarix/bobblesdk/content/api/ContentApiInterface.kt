/*
 * Declares the Retrofit endpoints the content module uses: sticker pack details, a pack's
 * stickers, the pack store search, store trends, single stickers and auto-download packs. Each
 * method is a suspend call that returns a Retrofit Response. A non-2xx status does not throw, so
 * callers must check the response. Network failures surface as exceptions.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.content.model.api.ApiStickerPackResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickerResponse
import com.quadarix.bobblesdk.content.model.api.ApiStickersResponse
import com.quadarix.bobblesdk.content.model.api.ApiTrends

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ContentApiInterface {

    @GET("stickerPacks/{id}")
    suspend fun getStickerPackDetails(@Path(value = "id") id: Int): Response<ApiStickerPackResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null. A null locale, limit or offset is
     * therefore not sent at all, whereas the two Int detail flags are always sent.
     */
    @GET("stickerPacks/{id}/stickers")
    suspend fun getStickerDetail(
        @Path(value = "id") id: Int,
        @Query("locale") locale: String?,
        @Query("includeCustomHeadDetails") isHeadEnabled: Int,
        @Query("includeCustomTextDetails") includeOTFDetails: Int,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?
    ): Response<ApiStickersResponse>

    /**
     * The page and limit values are required here, unlike the nullable limit and offset of the
     * pack sticker call above.
     */
    @GET("stickerPackStore")
    suspend fun fetchStickerFromServerNew(
        @Query("page") pageNumber: Int,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("locale") locale: String?
    ): Response<ApiStickerPacksResponse>

    @GET("stickerPackStore/trends")
    suspend fun fetchTrendingSearchNew(@Query("locale") locale: String?): Response<ApiTrends>


    @GET("stickers/{id}")
    suspend fun fetchStickerById(
        @Path(value = "id") id: Int, @Query("locale") locale: String,
        @Query("includeCustomHeadDetails") includeCustomHeadDetails: Int,
        @Query("includeCustomTextDetails") includeCustomTextDetails: Int,
    ): Response<ApiStickerResponse>

    @GET("stickerPacks/autoDownload")
    suspend fun getDefaultStickerPacks(@Query("locale") locale: String?): Response<ApiStickerPacksResponse>
}
