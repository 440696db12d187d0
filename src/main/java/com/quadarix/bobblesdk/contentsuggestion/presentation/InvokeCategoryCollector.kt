/*
 * Applies one drawer category to the suggestion view. The view is initialised on first use and
 * then updated for the category.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CSDViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO

internal class InvokeCategoryCollector(
    private val view: ContentSuggestionView3,
    private val config: ContentSuggestionView.ContentSuggestionConfig,
    private val label: String
) {
    suspend fun invokeCategory(dto: DrawerCategoryDTO) {
        // The suggestion view is set up once, on the first category received
        if (!view.initialisedContentSuggestionView) {
            // The flag is set first, so later categories skip this block.
            view.initialisedContentSuggestionView = true
            // The config is changed in place to CSDV3, so the same object passed on to
            // updateForCategory carries that type.
            view.csdView.initialiseAndSetData(
                contentSuggestionConfig = config.apply { this.setViewHolderType(CSDViewHolder.CSDViewHolderType.CSDV3) }
            )
        }
        view.updateForCategory(dto, config, label)
    }
}
