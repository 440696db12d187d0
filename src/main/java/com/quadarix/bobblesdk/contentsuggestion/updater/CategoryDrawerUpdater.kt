/*
 * Fetches suggestion drawer categories, keeps only those that share a supported content type, and
 * caches them as JSON in ContentSuggestionDataStore. The overrides feed the PeriodicUpdater base:
 * canProceed gates each run on the V3 drawer flag, getTimeIntervalInMillis sets the period, and
 * onUpdate calls fetchCategories. Each fetch reports registerSuccess or registerFailure to the
 * base class. Loading the object first clears SuggestionDrawerConfig.
 */
package com.quadarix.bobblesdk.contentsuggestion.updater

import com.quadarix.bobblesdk.content_suggestions.utils.ContentTypeSets
import com.quadarix.bobblesdk.contentsuggestion.config.SuggestionDrawerConfig
import com.quadarix.bobblesdk.contentsuggestion.datastore.ContentSuggestionDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.contentsuggestion.repository.ContentSuggestionRepository
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import kotlin.coroutines.cancellation.CancellationException

internal object CategoryDrawerUpdater : PeriodicUpdater() {

    init {
        SuggestionDrawerConfig.clear()
    }

    suspend fun fetchCategories(): CategoryApiResponseDTO? {
        try {
            val responseResult =
                ContentSuggestionRepository.getContentSuggestionDrawerCategory()

            return if (responseResult.isSuccess) {
                val responseDTO = (responseResult.value as CategoryApiResponseDTO).categories
                // Keep only categories that share at least one supported content type
                val filteredList = responseDTO.filterNot { dto ->
                    dto.contentTypes.intersect(ContentTypeSets.getSupportedContentTypes()).isEmpty()
                }
                // An empty filtered list throws here and is caught below, so it counts as a
                // failure and returns null without overwriting the cached data.
                val filteredDTO = if (filteredList.isEmpty()) throw Exception("CategoryList cannot be empty") else {
                    CategoryApiResponseDTO(categories = filteredList)
                }
                ContentSuggestionDataStore.drawerCategoryData.put(
                    BobbleCoreSDK.moshi.adapter(CategoryApiResponseDTO::class.java).toJson(filteredDTO)
                )
                registerSuccess()
                return filteredDTO
            } else {
                BobbleCoreSDK.appController.logException(
                    "CategoryDrawerPeriodicUpdater",
                    (responseResult.value as BobbleResult.Failure).exception
                )
                registerFailure()
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            registerFailure()
            return null
        }
    }


    override suspend fun getTimeIntervalInMillis(): Long {
        // The setting is in seconds, so 3600 becomes 3,600,000 ms. Without stored settings, the
        // default of 21,600,000 ms is six hours.
        return ContentSuggestionDataStore.suggestionDrawerSettings.getOnce()?.run { suggestionDrawerCategoriesAPIRequestInterval.toLong().times(1000) }
            ?: 21600000L
    }

    override val id: String
        get() = "csdv3_category_updater"

    override suspend fun canProceed(): Boolean {
        // A missing settings object and a null flag both count as disabled.
        return ContentSuggestionDataStore.suggestionDrawerSettings.getOnce()?.enableSuggestionDrawerV3 == true
    }

    override suspend fun onUpdate() {
        fetchCategories()
    }
}
