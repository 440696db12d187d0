package com.quadarix.bobblesdk.stories_ui.ui.model

// Trends of a successful lookup, null when the lookup failed
suspend fun StoriesViewModel.trendingSearchesFetch() = repository.getTrendingSearches().getOrNull()?.trends
