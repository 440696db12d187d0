/*
 * Declares the Retrofit endpoints that fetch content suggestions and adapts the repository's
 * nullable request fields onto them. Callers go through the two extension functions. These turn
 * each absent string into an empty query value, pass their count as the limit and fill packageName
 * from the trigger argument. They leave apiKey, placementLocation and, on the category call,
 * enableURLMacros at their defaults. The category call returns a V3 body and also carries a
 * placement id and a free-form query map, while the plain call returns a V2 body.
 */
package com.quadarix.bobblesdk.content_suggestions.api

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Both calls are suspend functions that return the raw Retrofit Response, so an HTTP error code
 * reaches the caller as an unsuccessful response instead of an exception.
 */
interface ContentSuggestionApiService {

    /**
     * Puts the category id into the path. The apiKey default is evaluated on each call, so it
     * follows the key the core SDK currently reports. A null selectedPopTextStyleId is left out of
     * the URL by Retrofit. Empty strings are still sent, for example as nextToken= with no value.
     * Each entry of apiQueryMap is appended as one more query parameter.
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
     * Sends the same query set as the category call, minus placementId, enableURLMacros and the
     * extra map, to the plain contents path.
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

/** Category contents for the repository's request fields; absent fields go as empty values. */
suspend fun ContentSuggestionApiService.superGetContentSuggestionForCategory(
    categoryId: Int, text: String, count: Int, contentTypes: String, contentToken: String?,
    gender: String?, relation: String?, ageGroup: String?, bigMojiCategory: Int?, source: String?,
    locale: String?, trigger: String?, placementId: String?, extras: Map<String, Any>
): Response<ContentSuggestionApi.ContentSuggestionsV3DTO> = getContentSuggestionForCategory(
    categoryId = categoryId, searchString = text, limit = count, contentType = contentTypes,
    token = contentToken.orEmpty(), currentHeadGender = gender.orEmpty(),
    currentHeadRelationship = relation.orEmpty(), currentHeadAgeRange = ageGroup.orEmpty(),
    selectedPopTextStyleId = bigMojiCategory, searchStringSource = source.orEmpty(), locale = locale.orEmpty(),
    packageName = trigger.orEmpty(), placementId = placementId.orEmpty(),
    apiQueryMap = extras.mapValues { it.value.toString() }
)

/** Contents for the repository's request fields; absent fields go as empty values. */
suspend fun ContentSuggestionApiService.superGetContentSuggestions(
    text: String, count: Int, contentTypes: String, contentToken: String?, gender: String?,
    relation: String?, ageGroup: String?, bigMojiCategory: Int?, source: String?, locale: String?, trigger: String?
): Response<ContentSuggestionApi.ContentSuggestionsV2DTO> = getContentSuggestions(
    searchString = text, limit = count, contentType = contentTypes, token = contentToken.orEmpty(),
    currentHeadGender = gender.orEmpty(), currentHeadRelationship = relation.orEmpty(),
    currentHeadAgeRange = ageGroup.orEmpty(), selectedPopTextStyleId = bigMojiCategory,
    searchStringSource = source.orEmpty(), locale = locale.orEmpty(), packageName = trigger.orEmpty()
)
