/*
 * Declares one Retrofit suspend endpoint that fetches trending searches for a locale and package,
 * limited by limit, with the ApiTrend body wrapped in BobbleResult instead of Result.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.source

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend
import retrofit2.http.GET
import retrofit2.http.Query

internal interface TrendingApiSource {

    @GET("stickers/trendingSearches")
    suspend fun getTrendingSearches(
        @Query("locale") locale: String?,
        @Query("limit") limit: Int,
        @Query("packageName") packageName: String?,
        @Query("contentTypes") contentTypes: String,
    ):  BobbleResult <ApiTrend> }
