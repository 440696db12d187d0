package com.quadarix.bobblesdk.contentsuggestion.model

/**
 * EmptyState is one shared instance; CategoryListState holds an untyped list.
 */
sealed class DrawerCategoryState {
    object EmptyState: DrawerCategoryState()
    class CategoryListState (val categoryList: List<*>): DrawerCategoryState()
}
