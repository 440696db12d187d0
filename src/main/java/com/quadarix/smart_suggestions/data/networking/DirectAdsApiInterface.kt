/*
 * Declares Retrofit endpoints for campaign ads, single ads, web search, external pages, dynamic
 * links and capped ad ids. Most are suspend calls whose results come wrapped in OkHttpResponse,
 * BobbleResult or a raw Response, while one returns an RxJava Single. Relative paths resolve
 * against the Retrofit base URL, and @Url methods take a full URL instead.
 */
package com.quadarix.smart_suggestions.data.networking

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.OkHttpResponse
import com.quadarix.bobblesdk.core.constants.CommonConstants
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV5
import com.quadarix.smart_suggestions.data.ad_models.SingleAdResponse
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

import io.reactivex.Single

interface DirectAdsApiInterface {
    /**
     * Retrofit skips a null Cache-Control header, and it rejects a null query map value when the
     * call is built.
     */
    @GET("v4/ads")
    suspend fun getCampaignAdsV4(@QueryMap queryParams:Map<String, String?>, @Header("Cache-Control") cacheControl: String?): OkHttpResponse<CampaignAdsResponseV4>
    /**
     * Retrofit omits a null existingAds part; the query map and header follow the same rules as
     * the v4 call.
     */
    @Multipart
    @POST("v5/ads")
    suspend fun getCampaignAdsV5(@Part existingAds: MultipartBody.Part?, @QueryMap queryParams: Map<String, String?>, @Header("Cache-Control") cacheControl: String?): OkHttpResponse<CampaignAdsResponseV5>

    /**
     * The id fills the path, so id 42 requests v4/ads/42.
     */
    @GET("v4/ads/{id}")
    suspend fun getCampaignAdById(@Path("id") id: Int, @QueryMap queryParams: Map<String, String?>, @Header("Cache-Control") cacheControl: String?): OkHttpResponse<SingleAdResponse>

    /**
     * All query values here must be non-null strings.
     */
    @GET("websearch")
    suspend fun getWebSearch(@QueryMap queryParams: Map<String, String>): BobbleResult<WebSearchResult>

    /**
     * The full URL bypasses the base URL, and the body is returned unparsed.
     */
    @GET
    suspend fun getExternalWebSearch(
        @Url url: String,
        @Header("User-Agent") userAgent: String = CommonConstants.CHROME_USER_AGENT
    ): Response<ResponseBody>

    /**
     * Not suspending; it returns a Single, and the caller must supply the User-Agent.
     */
    @GET
    fun getDynamicLink(@Url url: String, @Header("User-Agent") userAgent: String): Single<Response<Unit>>

    /**
     * Uses the same query and Cache-Control rules as the v4 ads call.
     */
    @GET("v4/brandCampaigns/cappedEntities")
    suspend fun getStaleAdIds(@QueryMap queryParams: Map<String, String?>, @Header("Cache-Control") cacheControl: String?): OkHttpResponse<StaleAdIds>
}
