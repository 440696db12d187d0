package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

/** Where the on-the-fly text box sits on a sticker, in the sticker's pixels, and its rotation. */
@JsonClass(generateAdapter = true)
data class CustomTextPosition(
    var x: Int,
    var y: Int,
    var width: Int,
    var height: Int,
    var angle: Int = 0,
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(x)
        source.process(y)
        source.process(width)
        source.process(height)
        source.process(angle)
    }
}
