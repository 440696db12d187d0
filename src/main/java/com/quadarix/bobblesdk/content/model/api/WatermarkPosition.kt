/*
 * Holds a watermark's x, y and width as required floats, and adds them to a cache key in the order
 * x, y, width.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
class WatermarkPosition(
    val x: Float,
    val y: Float,
    val width: Float,
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(x)
        source.process(y)
        source.process(width)
    }
}
