package com.quadarix.bobblesdk.core.cache

/**
 * Generate cache key string hash
 */
fun cache(block: CacheGenerator.() -> Unit): String = CacheGenerator().apply(block).cacheKey
