/*
 * Declares a Retrofit suspend endpoint that fetches carousel banners for one placement, sending
 * enableURLMacros=1 unless the caller overrides it.
 */
package com.quadarix.bobblesdk.cre_banners.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface CarouselApiInterface {
    @GET("contentCategoryCarousels")
    suspend fun getBannersFromApi(
        @Query("placementId") placementId: String, @Query("enableURLMacros") enableURLMacros: Int = 1
    ): BobbleResult<BannersApiResponse>
}
