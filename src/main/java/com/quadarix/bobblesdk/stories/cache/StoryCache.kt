package com.quadarix.bobblesdk.stories.cache

import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.launch

/**
 * Limits the story static resource directory: near zero in getStories, back to the configured size
 * in clearStories.
 */
object StoryCache : StoryCache2 {
    
    /**
     * Kept until the datastore emits a non-null size.
     */
    private var cacheSizeBytes: Long = 50L * 1024 * 1024 // Default 50MB
    
    init {
        // Observe cache size changes from ContentCoreDatastore
        BobbleCoreSDK.applicationScope.launch {
            ContentCoreDatastore.storiesCacheSizeBytes.getFlow().collect(
                StoryCacheSizeCollector
            )
        }
    }
    
    fun setCacheSizeBytes(bytes: Long) {
        cacheSizeBytes = bytes
    }
    
    /**
     * A 1-byte limit leaves effectively no room for cached files.
     */
    override suspend fun getStories() {
        // Restrict the static resource cache to 1 byte
        ResourceDownloader.restrictCacheDir("story_static_resource", 1L)
    }
    
    override suspend fun saveStories() {
        // Keep current cache size - no changes needed
    }
    
    override suspend fun clearStories() {
        // Restrict the static resource cache to the configured size
        ResourceDownloader.restrictCacheDir("story_static_resource", getCacheSizeBytes())
    }
    
    fun getCacheSizeBytes(): Long = cacheSizeBytes
}
