/*
 * Holds a stroke's color string and optional width read from JSON, and feeds both into a cache
 * key, color first.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Stroke(
    var color: String?,
    var width: Int? = null,
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(color)
        source.process(width)
    }
}
