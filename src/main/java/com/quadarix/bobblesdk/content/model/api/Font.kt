/*
 * Describes a font for Moshi and feeds its size, color and url, in that order, into a
 * CacheGenerator to build its cache key.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Font(
    var size: Int? = null,
    var color: String?,
    var url: String?,
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(size)
        source.process(color)
        source.process(url)
    }
}
