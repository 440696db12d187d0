/*
 * Holds text styling for a sticker: a required font and position plus an optional shadow and up to
 * three optional strokes, all six of which feed a cache key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
public data class CustomTextDetails(
    public val font: Font,
    public val position: Position,
    public val shadow: Shadow?,
    public val stroke1: Stroke?,
    public val stroke2: Stroke?,
    public val stroke3: Stroke?
) : Cacheable {
    /**
     * Null properties are processed too, and this fixed order shapes the key.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(font)
        source.process(position)
        source.process(shadow)
        source.process(stroke1)
        source.process(stroke2)
        source.process(stroke3)
    }
}
