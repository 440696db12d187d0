package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

/**
 * Position of a custom head
 *
 * @property x - x coordinate
 * @property y - y coordinate
 * @property height - height of the head
 * @property angle - angle; not part of the cache key
 * */
@JsonClass(generateAdapter = true)
data class CustomHeadPosition(
    var x: Int,
    var y: Int,
    var height: Int,
    var angle: Int = 0
) : Cacheable {
    /**
     * Two positions differing only in angle give the same key. The x, y, height order is part of
     * the key.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(x)
        source.process(y)
        source.process(height)
    }

    constructor(copy: CustomHeadPosition) : this(copy.x, copy.y, copy.height, copy.angle)
}
