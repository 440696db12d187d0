/*
 * Hands story lists to StoriesDataController callers by forwarding each call to one shared
 * StoriesRepositoryImpl.
 */
package com.quadarix.bobblesdk.stories_ui

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoriesDataController
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoriesRepository

object StoriesDataControllerImpl : StoriesDataController {
    /**
     * Built on first access and then shared by both methods for the life of this object.
     */
    private val repository: StoriesRepository by lazy { StoriesRepositoryImpl() }

    /**
     * The Result comes straight from the repository, unchanged.
     */
    override suspend fun getListOfStoriesWithoutAds(): Result<List<Story>> {
        return repository.getListOfStoriesWithoutAds()
    }

    override suspend fun getListOfVerticalStories(
        nextToken: String,
        limit: Int,
        searchString: String?
    ): Result<Pair<List<Story>, String?>> {
        // Arguments pass through unchanged, and failures arrive inside the Result.
        return repository.getListOfVerticalStories(nextToken, limit, searchString)
    }
}
