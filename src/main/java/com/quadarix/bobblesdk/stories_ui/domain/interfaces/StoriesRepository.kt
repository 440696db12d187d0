package com.quadarix.bobblesdk.stories_ui.domain.interfaces

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions

/**
 * Stories, their searches and feedback, for the stories screens.
 */
interface StoriesRepository {
    suspend fun getListOfStories(): Result<List<Story>>

    suspend fun getListOfStoriesWithoutAds(): Result<List<Story>>

    suspend fun getListOfVerticalStories(nextToken: String?, limit: Int, searchString: String?): Result<Pair<List<Story>, String?>>

    suspend fun getSearches(keyword: String): Result<StoryTrendingSearches>

    suspend fun getSavedSearches(keyword: String): List<SearchSuggestions>

    suspend fun getTopSavedSearches(): List<SearchSuggestions>

    suspend fun getStoryById(storyId: Int): Result<Story>

    suspend fun insertSearchKeyword(keyword: String)

    suspend fun getTrendingSearches(): Result<StoryTrendingSearches>

    suspend fun getStoryAdByID(storyId: Int, deepLinkSource: String?): Result<Story>

    suspend fun submitFeedback(message: String, type: String): Result<Unit>
}
