/*
 * Contract for supplying stories, where every method suspends. Each fetch wraps its outcome in
 * Result, except downloadStoryPreview, which returns a nullable Bitmap.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.graphics.Bitmap
import com.quadarix.bobblesdk.content_core.model.Story

/**
 * Mission:To manage supply of stories
 */
interface StoryManager {

    /**
     * @return List of [BobbleStory] available
     */
    suspend fun getStories(): Result<List<BobbleStory>>

    /**
     * nextToken may be null here, unlike in StoriesDataController. A successful Result may still
     * hold a null response.
     */
    suspend fun getVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String? = null
    ): Result<StoryResponse?>

    suspend fun downloadStoryPreview(story: BobbleStory): Bitmap?

    suspend fun getStoryForCard(): Result<BobbleStory?>


    suspend fun getStoryForNotification(): Result<BobbleStory?>

    /**
     * Returns the model Story, not a BobbleStory.
     */
    suspend fun getStoryById(storyId: Int): Result<Story>
}
