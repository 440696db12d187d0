/*
 * Declares a Retrofit suspending GET endpoint for the suggestion drawer categories, whose response
 * arrives wrapped in a BobbleResult.
 */
package com.quadarix.bobblesdk.contentsuggestion.repository

import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.core.api.BobbleResult
import retrofit2.http.GET

internal interface DrawerCategoryRepo {

    @GET("suggestionDrawerCategories")
    suspend fun getContentSuggestionDrawerCategory(): BobbleResult<CategoryApiResponseDTO>

}
