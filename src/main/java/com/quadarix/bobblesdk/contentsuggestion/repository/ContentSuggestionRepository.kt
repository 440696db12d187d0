package com.quadarix.bobblesdk.contentsuggestion.repository

import com.quadarix.bobblesdk.contentsuggestion.api.ContentSuggestionApi2
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.core.api.BobbleResult

/** Fetches the drawer categories through the service that ContentSuggestionApi2 builds. */
internal object ContentSuggestionRepository {
    suspend fun getContentSuggestionDrawerCategory(): BobbleResult<CategoryApiResponseDTO> =
        ContentSuggestionApi2.INSTANCE.drawerCategoryRepo.getContentSuggestionDrawerCategory()
}
