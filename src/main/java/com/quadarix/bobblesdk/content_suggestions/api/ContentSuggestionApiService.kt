package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ContentSuggestionApiService {

    /**
     * Default arguments are evaluated on each call, so the API key is read from BobbleCoreSDK at
     * request time. Retrofit drops a null selectedPopTextStyleId from the URL, while the default
     * sends -1. The pairs in apiQueryMap are appended after the fixed parameters.
     */
    @GET("suggestionDrawerCategories/{id}/contents")
    suspend fun getContentSuggestionForCategory(
            @Path("id") categoryId: Int,
            @Query("searchString") searchString: String,
            @Query("apiKey") apiKey: String = BobbleCoreSDK.crossAppInterface.getApiKey(),
            @Query("limit") limit: Int = 5,
            @Query("contentTypes") contentType: String,
            @Query("nextToken") token: String,
            @Query("currentHeadGender") currentHeadGender: String,
            @Query("currentHeadRelationship") currentHeadRelationship: String,
            @Query("currentHeadAgeRange") currentHeadAgeRange: String,
            @Query("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
            @Query("searchStringSource") searchStringSource: String,
            @Query("placementLocation") placementLocation: String = "suggestionDrawer",
            @Query("locale") locale: String,
            @Query("packageName") packageName: String,
            @Query("enableURLMacros") enableURLMacros: Int = 1,
            @Query("placementId") placementId: String,
            @QueryMap apiQueryMap: Map<String,String>
    ): Response<ContentSuggestionApi.ContentSuggestionsV3DTO>


    /**
     * This call sends the same query set as the category call, minus the path id, URL macros,
     * placement id and extra map. It returns the raw Response, so HTTP errors arrive as a
     * non-successful response rather than as an exception.
     */
    @GET("contents")
    suspend fun getContentSuggestions(
        @Query("searchString") searchString: String,
        @Query("apiKey") apiKey: String = BobbleCoreSDK.crossAppInterface.getApiKey(),
        @Query("limit") limit: Int = 5,
        @Query("contentTypes") contentType: String,
        @Query("nextToken") token: String,
        @Query("currentHeadGender") currentHeadGender: String,
        @Query("currentHeadRelationship") currentHeadRelationship: String,
        @Query("currentHeadAgeRange") currentHeadAgeRange: String,
            @Query("selectedPopTextStyleId") selectedPopTextStyleId: Int? = -1,
            @Query("searchStringSource") searchStringSource : String,
            @Query("placementLocation") placementLocation: String = "suggestionDrawer",
            @Query("locale") locale: String,
            @Query("packageName") packageName: String,
    ): Response<ContentSuggestionApi.ContentSuggestionsV2DTO>
}
