/*
 * Holds font settings read from JSON, with size falling back to 350 when absent, and feeds color,
 * size and url in that order into cache keys.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
data class Font(
    @HexColor
    val color: Int,
    val size: Int = 350,
    val url: String?
): Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(color)
        source.process(size)
        source.process(url)
    }
}
