/*
 * Forwards each cache call to every wrapped StoryCache2 one after another in list order, so an
 * exception stops the remaining ones.
 */
package com.quadarix.bobblesdk.stories.cache

class CompositeCacheManager(
    private val cacheManagers: List<StoryCache2>
) : StoryCache2 {
    
    override suspend fun getStories() {
        cacheManagers.forEach { it.getStories() }
    }
    
    override suspend fun saveStories() {
        cacheManagers.forEach { it.saveStories() }
    }
    
    override suspend fun clearStories() {
        cacheManagers.forEach { it.clearStories() }
    }
}
