/*
 * Returns the repository's top saved searches, taking no query and doing no further processing.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

suspend fun StoriesViewModel.topSavedSearchesFetch() = repository.getTopSavedSearches()
