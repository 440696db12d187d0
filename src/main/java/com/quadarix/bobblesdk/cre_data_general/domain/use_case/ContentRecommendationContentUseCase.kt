/*
 * Fetches one page of recommended content for an integer category from the API source. It turns
 * each raw item into content through the core SDK's content adapter. Category ids that are not
 * integers fail before any request is made. A failed request is logged and returned as a failed
 * Result. A successful one becomes a ContentResponse that carries the token for the next page.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.model.CategoryIdExceptionInteger
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentRecommendationApiSource
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import kotlinx.coroutines.coroutineScope

internal class ContentRecommendationContentUseCase(
    val contentTypes: Collection<String>,
    private val apiInterface: ContentRecommendationApiSource,
) : GetContentUseCase() {

    override suspend fun getContent(
        categoryId: CoreCategoryId,
        suggestionType: String?,
        limit: Int,
        token: String?,
        languageTag: String?,
        regionTag: String?,
        safeSearch: Boolean,
        nsfwStatus: Boolean,
    ): Result<ContentResponse> = coroutineScope {
        // Only CoreCategoryIdInt is supported, so any other kind of category id fails without a
        // network call.
        if (categoryId !is CoreCategoryIdInt)
            return@coroutineScope Result.failure(CategoryIdExceptionInteger())

        val adapter = ContentCoreSDK.getBobbleContentAdapter()

        val intCategoryId = (categoryId as? CoreCategoryIdInt)?.categoryId
            ?: return@coroutineScope Result.failure(CategoryIdExceptionInteger())

        // The content types are sent as one comma-joined string, so ["a","b"] becomes "a,b". Each
        // boolean flag is sent as 1 or 0.
        val data = apiInterface.fetchContentListForCategory(
            intCategoryId,
            languageTag,
            regionTag,
            contentTypes.joinToString(","),
            limit,
            token,
            if (nsfwStatus) 1 else 0,
            if (safeSearch) 1 else 0,
        ).onFailure {
            BLog.printStackTrace(it)
        }

        // mapCatching turns any exception thrown while building the response into a failed Result
        // instead of letting it propagate.
        data.mapCatching { apiData ->
            val apiWigs = apiData.wigs
            val apiAccessories = apiData.accessories
            val apiExpressions = apiData.expressions
            // One add-ons object is built per response and passed to every item parsed from it.
            // This tags the items with the category id, region tag and recVersion.
            val addOns = ContentAddOns(
                wigs = apiWigs,
                accessories = apiAccessories,
                expression = apiExpressions,
                recVersion = apiData.recVersion,
                creContentCategory = CoreCategoryIdInt(categoryId.categoryId),
                locale = regionTag,
            )
            // Contents that fail to parse are skipped
            val contents = apiData.contents.mapNotNull { raw ->
                runCatching {
                    adapter.parseData(raw.type, raw.data.data, addOns)
                }.getOrNull()
            }
            // The next token is passed through unchanged so the caller can ask for the following
            // page.
            ContentResponse(contents, apiData.nextToken)
        }
    }
}
