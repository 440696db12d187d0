/*
 * Holds a watermark's url and optional position and adds both to a cache key; the getters read
 * position values, with 0 standing in for a null position.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

/**
 * Watermark details. It contains Url and position information.
 */
@JsonClass(generateAdapter = true)
public data class WatermarkDetails(
    val url: String?,
    val position: WatermarkPosition? = null
) : Cacheable {

    override fun generateCacheKey(source: CacheGenerator) {
        source.process(url)
        source.process(position)
    }

    fun getWidth() = position?.width ?: 0F

    fun getX() = position?.x ?: 0F

    fun getY() = position?.y ?: 0F

    /**
     * A null position yields 0 for all three values, so it is never valid.
     */
    fun isValid() = getWidth() > 0 && getX() > 0 && getY() > 0
}
