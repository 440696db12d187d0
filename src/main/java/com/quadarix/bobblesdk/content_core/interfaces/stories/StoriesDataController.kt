/*
 * Data-layer contract that returns Story lists wrapped in Result. Vertical stories are paged by
 * token.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.model.Story

interface StoriesDataController {
    suspend fun getListOfStoriesWithoutAds(): Result<List<Story>>

    /**
     * searchString defaults to null. The second value of the Pair is the next-page token, which
     * may be null.
     */
    suspend fun getListOfVerticalStories(
        nextToken: String,
        limit: Int,
        searchString: String? = null
    ): Result<Pair<List<Story>, String?>>
}
