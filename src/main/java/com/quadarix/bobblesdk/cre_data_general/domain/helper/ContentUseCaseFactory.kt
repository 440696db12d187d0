/*
 * Builds the use cases a content UI asks for, each from UiSettings and one shared
 * ContentRecommendationRepository. Configured content types are first narrowed to those the
 * content adapter reports as supported. Category-mode types feed the category list, content and
 * recent use cases, while OTF-mode types feed search and trending. Every property getter returns a
 * fresh instance on each access, so callers should keep the one they get. The init block reads the
 * category set once at construction, which triggers its lazy computation and logs, without
 * throwing, when nothing is left.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.helper

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_data_general.domain.repository.ContentRecommendationRepository
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.ContentSearchUseCaseImpl
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.DefaultCategoryListUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.ContentRecommendationContentUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.RecentContentUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.TrendingSearchUseCaseImpl
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.UiSettings
import com.quadarix.bobblesdk.cre_ui.model.category.SearchCategory

internal class ContentUseCaseFactory(private val uiSettings: UiSettings) : UseCaseFactory() {

    /**
     * Computed on first read, which is the init block below, and keeps the configured order; e.g.
     * configured {A, B} against supported {B, C} gives {B}.
     */
    private val categoryContentTypes: Set<String> by lazy {
        val supportedContentTypes = ContentCoreSDK.getBobbleContentAdapter().getSupportedContentTypes()
        uiSettings.categoryModeSettings.contentTypes intersect supportedContentTypes
    }

    /**
     * The same filtering, but taken from otfModeSettings; it feeds searchUseCase and
     * trendingSearchUseCase and is not checked for emptiness at construction.
     */
    private val searchContentTypes: Set<String> by lazy {
        val supportedContentTypes = ContentCoreSDK.getBobbleContentAdapter().getSupportedContentTypes()
        uiSettings.otfModeSettings.contentTypes intersect supportedContentTypes
    }

    init {
        // An empty set is only logged, so construction goes on and the category use cases receive
        // an empty type set.
        if (categoryContentTypes.isEmpty()) {
            BobbleCoreSDK.appController.logException(
                "ContentUseCaseFactory", IllegalArgumentException(
                    "Content types are empty. \nEither add content modules in gradle that support these or check nomenclature. \nContent types passed:${uiSettings.categoryModeSettings.contentTypes} \nContent types supported as per gradle:${ContentCoreSDK.getBobbleContentAdapter().getSupportedContentTypes()}"
                )
            )
        }
    }

    /**
     * Initialised after the init block, which works because init never touches it; all use cases
     * take their API sources from this one instance.
     */
    private val repository: ContentRecommendationRepository = ContentRecommendationRepository()

    override val categoryListUseCase: GetCategoryListUseCase get() {
        return DefaultCategoryListUseCase(
            categoryContentTypes,
            uiSettings.otfModeSettings.paginationDetails,
            repository.getContentApiSource(),
            uiSettings.seededCategoryJson
        )
    }

    override val contentUseCase: GetContentUseCase get() {
        return ContentRecommendationContentUseCase(
            categoryContentTypes, repository.getContentApiSource()
        )
    }

    override val recentUseCase: GetRecentUseCase get() {
        return RecentContentUseCase(categoryContentTypes)
    }

    override val searchCategoryUseCase: GetSearchCategoryUseCase get() {
        return object : GetSearchCategoryUseCase() {
            /**
             * A null query becomes an empty string, paired with the firstLoadLimit and limit from
             * searchModeSettings rather than the OTF settings used elsewhere.
             */
            override suspend fun getSearchCategory(query: String?): SearchCategory {
                return SearchCategory(
                    query.orEmpty(),
                    uiSettings.searchModeSettings.paginationDetails.firstLoadLimit,
                    uiSettings.searchModeSettings.paginationDetails.limit
                )
            }
        }
    }

    override val searchUseCase: SearchContentUseCase get() {
        return ContentSearchUseCaseImpl(
            searchContentTypes,
            uiSettings.searchPlacementLocation,
            repository.getContentSuggestionApiSource()
        )
    }

    override val trendingSearchUseCase: GetTrendingSearchUseCase get() {
        return TrendingSearchUseCaseImpl(searchContentTypes, repository.getTrendingApiSource())
    }

}
