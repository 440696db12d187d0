package com.quadarix.bobblesdk.contentsuggestion.presentation

import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryState
import java.util.Locale

/**
 * Fills the tab row from a category list (names in the device language, else English, else the
 * first given) and selects the tab to open on, which loads that category.
 */
internal class CategoryListAction(
    private val view: ContentSuggestionView3,
    private val pair: Pair<*, *>,
    private val config: ContentSuggestionView.ContentSuggestionConfig
) : suspend (DrawerCategoryState) -> Unit {
    override suspend fun invoke(value: DrawerCategoryState) {
        if (value !is DrawerCategoryState.CategoryListState) return
        val tabs = view.tabLayoutBinding.tabLayout
        tabs.removeAllTabs()
        value.categoryList.forEach { category ->
            val name = category.name[Locale.getDefault().language] ?: category.name["en"] ?: category.name.values.firstOrNull()
            tabs.addTab(tabs.newTab().setText(name), false)
        }
        val position = view.drawerViewModel.getCategoryPosition(pair.first as? Int, value)
        tabs.selectTab(tabs.getTabAt(position))
    }
}
