/*
 * Holds a watermark's x, y and width, adds them in that order to a cache key, and counts the
 * position as valid only when all three are above zero.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

/**
 * Watermark position.  x,y & width for animated stickers
 */
@JsonClass(generateAdapter = true)
public class WatermarkPosition(
    val x: Float,
    val y: Float,
    val width: Float
) : Cacheable {

    override fun generateCacheKey(source: CacheGenerator) {
        source.process(x)
        source.process(y)
        source.process(width)
    }

    fun isValid() = width > 0 && x > 0 && y > 0
}
