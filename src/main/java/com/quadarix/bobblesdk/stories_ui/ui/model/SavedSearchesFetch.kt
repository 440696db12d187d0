/*
 * Returns the repository's saved searches that match query, without any further processing.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

suspend fun StoriesViewModel.savedSearchesFetch(query: String) = repository.getSavedSearches(query)
