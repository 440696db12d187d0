/*
 * Declares the Retrofit endpoints used by the stories feature: paged and featured story lists, a
 * single story, search suggestions and trending terms, feedback posting and story ads. Every
 * method is a suspend call that returns its parsed body wrapped in Result.
 */
package com.quadarix.bobblesdk.stories.domain.network

import com.quadarix.bobblesdk.stories.data.model.api.ApiSingleStory
import com.quadarix.bobblesdk.stories.data.model.api.ApiStoryList
import com.quadarix.bobblesdk.stories.data.model.api.FeedbackRequest
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.StoryAdResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface StoriesApiService {

    /**
     * Retrofit drops null query values, so a null nextToken or searchString leaves that parameter
     * out of the URL entirely.
     */
    @GET("stories")
    suspend fun getVerticalStories(
        @Query("nextToken") nextToken: String?,
        @Query("limit") limit: Int,
        @Query("searchString") searchString: String?,
        @Query("minCTAItemsRequired") minCTAItemsRequired: String,
        @Query("ctaRedirectionType") ctaRedirectionType: String,
        @Query("showBrandedStories") showBrandedStories: Boolean = false,
    ): Result<ApiStoryList>

    /**
     * Unlike getVerticalStories, the CTA filters here default to "1" and "deeplink", so callers
     * can omit them.
     */
    @GET("stories/featured")
    suspend fun getFeaturedStories(
        @Query("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @Query("ctaRedirectionType") ctaRedirectionType: String = "deeplink",
        @Query("showBrandedStories") showBrandedStories: Boolean = false,
    ): Result<ApiStoryList>

    @GET("stories/{storyId}")
    suspend fun getStoryById(
        @Path("storyId") storyId: Int,
        @Query("minCTAItemsRequired") minCTAItemsRequired: String = "1",
        @Query("ctaRedirectionType") ctaRedirectionType: String = "deeplink",
    ): Result<ApiSingleStory>

    @POST("users/feedback")
    suspend fun submitFeedback(@Body body: FeedbackRequest): Result<Unit>

    @GET("stories/searchSuggestions")
    suspend fun getSearches(
        @Query("searchString") searchString: String,
        @Query("limit") limit: Int = 5,
    ): Result<StoryTrendingSearches>

    @GET("stories/trendingSearches")
    suspend fun getTrendingSearches(
        @Query("limit") limit: Int = 5,
    ): Result<StoryTrendingSearches>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and discard any path
     * in the base URL; the entries in queryParams are sent alongside ids and resolution.
     */
    @GET("/v4/ads/stories")
    suspend fun getStoryAds(
        @QueryMap queryParams: Map<String, String>,
        @Query("ids") ids: String,
        @Query("resolution") resolution: String
    ): Result<StoryAdResponse>
}
