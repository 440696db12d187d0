package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory

/**
 * CreContentRepository calls this only for QueryCategory. It passes the previous page's token,
 * copies the returned nextToken into the ItemBundle, and passes a failed Result on unchanged.
 */
abstract class SearchContentUseCase {

    /**
     * Searches content using a query-based [QueryCategory] and returns a paginated response.
     *
     * @param category The search representation of content category.
     * @param limit Maximum number of items to return.
     * @param previousToken Optional pagination token retrieved from previous search pages.
     * @param packageName Optional application package name.
     * @param locale Optional locale.
     *
     * @return A [Result] containing a [ContentResponse] with the search-results and the
     * continuation token for the next page.
     */
    abstract suspend fun searchContent(
        category: QueryCategory,
        limit: Int,
        previousToken: String?,
        packageName: String?,
        locale: String?,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean
    ): Result<ContentResponse>
}
