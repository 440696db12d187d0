/*
 * Holds optional text styling data in eight properties, each nullable with a null default. The
 * class is Cacheable: it feeds every property into a CacheGenerator.
 */
package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.Shadow
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(
    generateAdapter = true,
)
public data class CustomTextDetails(
    public val position: CustomTextPosition? = null,
    public val `font`: Font? = null,
    public val stroke1: Stroke? = null,
    public val stroke2: Stroke? = null,
    public val stroke3: Stroke? = null,
    public val shadow: Shadow? = null,
    public val originalHeight: Int? = null,
    public val originalWidth: Int? = null,
) : Cacheable {
    /**
     * Passes the properties one at a time in declaration order; a property left out here would
     * never reach the generator.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(position)
        source.process(`font`)
        source.process(stroke1)
        source.process(stroke2)
        source.process(stroke3)
        source.process(shadow)
        source.process(originalHeight)
        source.process(originalWidth)
    }
}
