package com.quadarix.bobblesdk.memes.repository

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.memes.model.ApiTrend
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.model.MemeCategoryApiResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The memes API (Retrofit, relative to the base URL without version). Answers come as
 * [BobbleResult] through core's BobbleCallAdapterFactory; nextToken pages a list.
 */
internal interface MemeRepository {
    @GET("v4/memes/search")
    suspend fun getBobbleMemeBySearchString(
        @Query("searchString") searchString: String,
        @Query("nextToken") nextToken: String?,
    ): BobbleResult<MemeApiResponse>

    @GET("v4/memes/categories")
    suspend fun getBobbleMemeCategories(): BobbleResult<MemeCategoryApiResponse>

    @GET("v4/memes/categories/{categoryId}/memes")
    suspend fun getMemesForCategory(
        @Path("categoryId") categoryId: String?,
        @Query("nextToken") nextToken: String?,
    ): BobbleResult<MemeApiResponse>

    @GET("v4/memes/trendingSearches")
    suspend fun getTrendingSearches(
        @Query("contentTypes") contentTypes: String?,
        @Query("limit") limit: Int,
        @Query("nextToken") nextToken: String?,
    ): BobbleResult<ApiTrend>
}
