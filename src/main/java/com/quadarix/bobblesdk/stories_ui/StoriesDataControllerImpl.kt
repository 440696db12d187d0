package com.quadarix.bobblesdk.stories_ui

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoriesDataController
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoriesRepository

object StoriesDataControllerImpl : StoriesDataController {
    /**
     * Built on first use and then shared for the life of this singleton.
     */
    private val repository: StoriesRepository by lazy { StoriesRepositoryImpl() }

    override suspend fun getListOfStoriesWithoutAds(): Result<List<StoryInfo>> {
        return repository.listOfStoriesWithoutAds
    }

    override suspend fun getListOfVerticalStories(
        languageCode: String,
        storyCount: Int,
        resolution: String
    ): Result<List<VerticalStoryResponse?>> {
        // Arguments pass through unchanged. List entries may be null, and failures arrive inside
        // the Result.
        return repository.getListOfVerticalStories(languageCode, storyCount, resolution)
    }
}
