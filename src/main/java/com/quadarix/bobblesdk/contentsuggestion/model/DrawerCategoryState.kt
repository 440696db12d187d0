package com.quadarix.bobblesdk.contentsuggestion.model

/**
 * EmptyState is one shared instance; CategoryListState holds the drawer categories.
 */
internal sealed class DrawerCategoryState {
    object EmptyState: DrawerCategoryState()
    class CategoryListState (val categoryList: List<DrawerCategoryDTO>): DrawerCategoryState()
}
