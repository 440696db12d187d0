package com.quadarix.bobblesdk.stories_ui.ui.model

// Suggestions of a successful lookup, null when the lookup failed
suspend fun StoriesViewModel.searchesFetch(query: String) = repository.getSearches(query).getOrNull()?.suggestions
