/*
 * Searches remote content for a query category and turns the reply into parsed items plus a paging
 * token. The API call carries the injected content types and placement, with the boolean filters
 * sent as integers. A failed call is logged and passed on unchanged. On success, the reply's
 * add-on data is packed once into a ContentAddOns object that every item's parse shares. Items the
 * content adapter cannot parse are dropped, so the list can hold fewer items than the reply did.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentRecommendationApiSource
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import kotlinx.coroutines.coroutineScope

/**
 * contentTypes and placementLocation are fixed per instance and sent with every search.
 */
internal class ContentSearchUseCaseImpl(
    private val contentTypes: Collection<String>,
    private val placementLocation: String,
    private val apiSource: ContentRecommendationApiSource,
) : SearchContentUseCase() {
    override suspend fun searchContent(
        category: QueryCategory,
        limit: Int,
        nextToken: String?,
        searchId: String?,
        language: String?,
        isAnimated: Boolean,
        isPremium: Boolean,
    ) = coroutineScope {
        // The adapter is fetched once per search and reused for every item below.
        val contentAdapter = ContentCoreSDK.getBobbleContentAdapter()
        // Types are joined with commas, so sticker and gif become "sticker,gif". The premium and
        // animated flags become 1 or 0.
        apiSource
            .searchContent(
                category.query,
                searchId,
                BobbleCoreSDK.appController.getApiKey(),
                language,
                contentTypes.joinToString(","),
                limit,
                nextToken,
                if (isPremium) 1 else 0,
                if (isAnimated) 1 else 0,
                placementLocation,
            ).onFailure {
                // Logging here does not change the result, so callers still receive the failure.
                BLog.printStackTrace(it)
            }.mapCatching { contentRes ->
                val addOns =
                    ContentAddOns(
                        wigs = contentRes.wigs,
                        accessories = contentRes.accessories,
                        expression = contentRes.expressions,
                        locale = language,
                        creContentCategory = category.id,
                        recVersion = contentRes.recVersion,
                    )
                // Items that fail to parse are logged and skipped
                val content =
                    contentRes.contents
                        .mapNotNull {
                            // Wrapping each item on its own lets one bad item fail without failing
                            // the whole page.
                            runCatching {
                                contentAdapter.parseData(
                                    it.type,
                                    it.data.data,
                                    addOns,
                                )
                            }.onFailure {
                                BLog.printStackTrace(it)
                            }.getOrNull()
                        }
                // nextToken comes straight from the reply, so paging continues even when items
                // were dropped.
                ContentResponse(
                    contentList = content,
                    nextToken = contentRes.nextToken,
                )
            }
    }
}
