/*
 * Stores searchString as a search keyword through the repository and returns nothing.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

suspend fun StoriesViewModel.searchKeywordInsert(searchString: String) {
    repository.insertSearchKeyword(searchString)
}
