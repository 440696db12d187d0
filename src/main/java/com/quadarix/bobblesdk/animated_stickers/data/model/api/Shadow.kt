/*
 * Holds a shadow's color, radius, x and y offsets, and a type string that defaults to "normal",
 * and feeds every field into a cache key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
data class Shadow(
    @HexColor
    val color: Int,
    val radius: Int,
    val dx: Int,
    val dy: Int,
    val type: String = "normal"
) : Cacheable {
    /**
     * Fields go to the generator in this fixed order, which differs from the order they are
     * declared in.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(dx)
        source.process(dy)
        source.process(color)
        source.process(radius)
        source.process(type)
    }
}
