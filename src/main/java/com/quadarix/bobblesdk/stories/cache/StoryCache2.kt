package com.quadarix.bobblesdk.stories.cache

/**
 * A store of stories that loads, saves and clears them.
 */
interface StoryCache2 {
    suspend fun clearStories()

    suspend fun getStories()

    suspend fun saveStories()
}
