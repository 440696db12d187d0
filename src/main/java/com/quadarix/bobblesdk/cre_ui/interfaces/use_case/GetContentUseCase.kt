package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse

/**
 * categoryName defaults to null. CreContentRepository copies the response's content list and
 * nextToken into an ItemBundle. A failed Result is passed on unchanged, and the two include flags
 * come fixed from the repository.
 */
abstract class GetContentUseCase {

    /**
     * Retrieves a paginated list of content for a specific category.
     *
     * @param coreCategoryId The [CoreCategoryId] of the category whose content should be loaded.
     * @param categoryName Optional name of the category.
     * @param limit The maximum number of content items to return per page.
     * @param previousToken Optional continuation token used for pagination.
     * @param packageName Optional package name.
     * @param locale Optional locale.
     *
     * @return A [Result] containing a [ContentResponse] with the fetched content and
     * the token to be used for the next page.
     */
    abstract suspend fun getContent(
        coreCategoryId: CoreCategoryId,
        categoryName: String? = null,
        limit: Int,
        previousToken: String?,
        packageName: String?,
        locale: String?,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean
    ): Result<ContentResponse>
}
