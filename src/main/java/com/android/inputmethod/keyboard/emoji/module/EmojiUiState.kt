package com.android.inputmethod.keyboard.emoji.module

/**
 * What the emoji view model hands the view: the category tabs with the list position of each
 * category's header, and the rows of the list.
 */
sealed class EmojiUiState {
    class Categories(val listCategory: List<EmojiCategoryItem>, val categoryIndices: List<Int>) : EmojiUiState()
    class ItemList(val listItem: List<EmojiListItem>) : EmojiUiState()
}

/**
 * A tab of the emoji panel: an emoji category shown by its first emoji, or a search query.
 */
sealed class EmojiCategoryItem {
    class EmojiCategory(val emoji: String) : EmojiCategoryItem()
    class QueryCategory(val query: String) : EmojiCategoryItem()
}
