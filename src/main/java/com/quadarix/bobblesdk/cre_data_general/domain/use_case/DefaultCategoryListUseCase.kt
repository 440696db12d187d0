/*
 * Builds a category list: a recent category first, then an optional on-the-fly category named by
 * the caller, then the categories fetched from the API. The recent count and the API call run
 * concurrently inside one coroutineScope, so an exception thrown by either one cancels the other
 * and propagates out of getCategories. An API failure is kept as the response's error, while
 * recovery may still supply a list.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.model.local.LocalCategory
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentRecommendationApiSource
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse
import com.quadarix.bobblesdk.cre_ui.model.PaginationDetails
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.OtfCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * retryDelay is passed to loadCategories only when it is positive. A null, zero or negative value
 * skips that step.
 */
internal class DefaultCategoryListUseCase(
    private val contentTypes: Collection<String>,
    private val searchPaginationDetails: PaginationDetails,
    private val apiSource: ContentRecommendationApiSource,
    private val retryDelay: Int?,
) : GetCategoryListUseCase() {

    // Recent count is capped at 36
    private suspend fun loadRecentCount() = ContentCoreSDK.getBobbleContentAdapter().getRecentCount(contentTypes.toTypedArray()).coerceAtMost(
        36
    )

    override suspend fun getCategories(
        packageName: String?,
        categoryName: String?,
        locale: String?,
    ): GetCategoryResponse {
        return coroutineScope {

            val recentDeferred = async {
                val count = loadRecentCount()
                RecentCategory(count)
            }

            val categoriesDeferred = async {
                // Types are joined with commas, so [sticker, gif] becomes "sticker,gif".
                apiSource.fetchContentCategoryList(packageName, locale, contentTypes.joinToString(","))
            }

            // A null or blank categoryName gives no OtfCategory. For example, "  " is dropped.
            val otfCategory = categoryName?.takeIf { it.isNotBlank() }?.let {
                OtfCategory(it, searchPaginationDetails.firstLoadLimit, searchPaginationDetails.limit)
            }
            val categoriesList = mutableListOf<CreCategory>()

            // The recent category is always added first, before the API result is awaited.
            categoriesList.add(recentDeferred.await())

            val result = categoriesDeferred.await()
            var error: Throwable? = null

            // On failure the original throwable is stored in error. An empty list then stands in
            // unless a positive delay routes the call to loadCategories, so the response still
            // holds the recent category.
            val contentCategories = result.map { it.categories.map { category -> LocalCategory(category) } }
                .recover {
                    error = it
                    retryDelay?.takeIf { delay -> delay > 0 }?.let { delay ->
                        loadCategories(delay)
                    } ?: emptyList()
                }
                .onFailure { BLog.printStackTrace(it) }
                .getOrNull()

            // The on-the-fly category is added only together with the fetched categories, placed
            // between the recent category and those categories.
            contentCategories?.let { categories ->
                otfCategory?.let(categoriesList::add)
                categoriesList.addAll(categories)
            }

            return@coroutineScope GetCategoryResponse(categoriesList, error)
        }
    }
}
