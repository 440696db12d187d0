/*
 * Holds a stroke color, read through the HexColor qualifier, and an integer width, and adds both
 * to a cache key with color first.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
data class Stroke(
    @HexColor val color: Int,
    val width: Int
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(color)
        source.process(width)
    }
}
