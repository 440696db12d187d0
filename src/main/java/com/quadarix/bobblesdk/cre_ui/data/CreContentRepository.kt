/*
 * Serves pages of content to the vertical scrolling list by dispatching on the kind of CreCategory
 * requested. Recent categories are read through GetRecentUseCase, query categories go to
 * SearchContentUseCase, and all other categories go to GetContentUseCase. Package name, locale and
 * the two custom-detail flags are fixed at construction and passed to every search and content
 * request. Each call supplies its own limit and continuation token, and each branch yields a
 * Result wrapping an ItemBundle.
 */
package com.quadarix.bobblesdk.cre_ui.data

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageLoader
import com.quadarix.bobblesdk.vertical_scrolling.model.ItemBundle

class CreContentRepository(
    private val getContentUseCase: GetContentUseCase,
    private val getRecentUseCase: GetRecentUseCase,
    private val searchContentUseCase: SearchContentUseCase,
    private val packageName: String?,
    private val locale: String?,
    private val includeCustomHeadDetails: Boolean,
    private val includeCustomTextDetails: Boolean
) : PageLoader {

    /**
     * Entry point for the paging code. The unchecked cast means a category that is not a
     * CreCategory throws ClassCastException here rather than returning a failed Result.
     */
    override suspend fun loadPage(
        category: Any,
        previousToken: String?,
        limit: Int
    ) = fetchContent(
        category as CreCategory,
        previousToken,
        limit
    )

    suspend fun fetchContent(
        category: CreCategory,
        prevToken: String?,
        limit: Int
    ): Result<ItemBundle> {
        // Subtype checks run top to bottom, so RecentCategory and QueryCategory are matched first.
        // Any other CreCategory subtype falls through to the content fetch keyed by category.id.
        return when (category) {
            is RecentCategory -> return runCatching {
                // runCatching turns an exception from getRecentContent into a failed Result. Limit
                // and prevToken are unused here, and the bundle carries a null token.
                ItemBundle(
                    getRecentUseCase.getRecentContent(),
                    null
                )
            }

            is QueryCategory -> searchContentUseCase.searchContent(
                category = category,
                limit = limit,
                previousToken = prevToken,
                packageName = packageName,
                locale = locale,
                includeCustomHeadDetails = includeCustomHeadDetails,
                includeCustomTextDetails = includeCustomTextDetails,
            ).map {
                // Only a successful search response is converted; a failed Result passes through
                // map unchanged. For example, a response with 20 items and a next token becomes a
                // bundle of those 20 items with that same token.
                ItemBundle(
                    it.contentList,
                    it.nextToken
                )
            }

            else -> getContentUseCase.getContent(
                coreCategoryId = category.id,
                categoryName = category.categoryName,
                limit = limit,
                previousToken = prevToken,
                packageName = packageName,
                locale = locale,
                includeCustomHeadDetails = includeCustomHeadDetails,
                includeCustomTextDetails = includeCustomTextDetails,
            ).map {
                // This uses the same conversion as the search branch: on success it copies
                // contentList and nextToken, and a failure is returned as is.
                ItemBundle(
                    it.contentList,
                    it.nextToken
                )
            }
        }
    }
}
