/*
 * Declares Retrofit suspend endpoints for the category list, the contents of one category, and
 * content search, each wrapped in Result. Retrofit leaves out a query parameter whose value is
 * null, so nullable fields such as packageName and locale may be absent from the URL. contentTypes
 * is a single string, which DefaultCategoryListUseCase builds by joining the types with commas.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.source

import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategoryList
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentList
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Non-null parameters such as contentTypes, limit, the include flags and placementLocation are
 * always present in the query.
 */
interface ContentRecommendationApiSource {
    /**
     * This request has no paging parameters.
     */
    @GET("contentCategories")
    suspend fun fetchContentCategoryList(
        @Query("packageName") packageName: String?,
        @Query("locale") locale: String?,
        @Query("contentTypes") contentTypes: String,
    ): Result<ApiContentCategoryList>

    /**
     * categoryId fills the path segment, so 12 gives contentCategories/12/contents. The include
     * flags are sent as integers.
     */
    @GET("contentCategories/{id}/contents")
    suspend fun fetchContentListForCategory(
        @Path("id") categoryId: Int,
        @Query("packageName") packageName: String?,
        @Query("locale") locale: String?,
        @Query("contentTypes") contentTypes: String,
        @Query("limit") limit: Int,
        @Query("nextToken") nextToken: String?,
        @Query("includeCustomTextDetails") includeCustomTextDetails: Int,
        @Query("includeCustomHeadDetails") includeCustomHeadDetails: Int,
    ): Result<ApiContentList>

    /**
     * A null nextToken (the first page) is left out of the request.
     */
    @GET("contents")
    suspend fun searchContent(
        @Query("searchString") searchString: String?,
        @Query("packageName") packageName: String?,
        @Query("apiKey") apiKey: String?,
        @Query("locale") locale: String?,
        @Query("contentTypes") contentTypes: String,
        @Query("limit") limit: Int,
        @Query("nextToken") nextToken: String?,
        @Query("includeCustomTextDetails") includeCustomTextDetails: Int,
        @Query("includeCustomHeadDetails") includeCustomHeadDetails: Int,
        @Query("placementLocation") placementLocation: String,
    ): Result<ApiContentList>
}
