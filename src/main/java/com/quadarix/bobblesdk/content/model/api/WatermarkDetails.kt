/*
 * Holds a watermark's optional url and position from JSON. It exposes the position's fields, using
 * 0f when the position is absent, and feeds url then position into a cache key.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
class WatermarkDetails(
    val url: String? = null,
    val position: WatermarkPosition? = null,
) : Cacheable {
    val width get() = position?.width ?: 0f

    val x get() = position?.x ?: 0f

    val y get() = position?.y ?: 0f

    override fun generateCacheKey(source: CacheGenerator) {
        source.process(url)
        source.process(position)
    }
}
