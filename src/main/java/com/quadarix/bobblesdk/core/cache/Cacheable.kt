package com.quadarix.bobblesdk.core.cache

/**
 * A value that feeds its fields into a cache key.
 */
interface Cacheable {
    fun generateCacheKey(source: CacheGenerator)
}
