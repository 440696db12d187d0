/*
 * Runs the block on a fresh generator and returns its hex SHA-1 key.
 */
package com.quadarix.bobblesdk.content_core.cache

fun cache(block:CacheGenerator.()->Unit):String{
    val cacheGenerator = CacheGenerator()
    block.invoke(cacheGenerator)
    return cacheGenerator.getCacheKey()
}
