/*
 * Non-null height and width that feed cache keys through CacheGenerator, height first, then width.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Position(
    val height: Int,
    val width: Int
): Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(height)
        source.process(width)
    }
}
