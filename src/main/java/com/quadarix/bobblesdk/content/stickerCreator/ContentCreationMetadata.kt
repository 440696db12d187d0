package com.quadarix.bobblesdk.content.stickerCreator

import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Provides all details that can affect content creation in anyway. It can be used to cache data/ refer to same generated content
 */
class ContentCreationMetadata : Cacheable {
    /**
     * Head to be used for sticker creation
     */
    var head: BobbleHead? = null
    /**
     * Whether accessory should be used
     */
    var isAccessoryAllowed = false
    /**
     * Whether any expression should be applied on character(or the fallback base expression)
     */
    var isExpressionAllowed = false

    /**
     * Whether two layer hairs should be used or not
     */
    var hairBehindCharacter = false

    /**
     * Optional value that takes part in the cache key
     */
    var otf: String? = null
    /**
     * Every option that changes the rendered sticker is fed into the key, so stickers made with
     * different heads or flags get different cache entries.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        // Without a head, a fixed marker is used so the key still gets a value in this position.
        source.process(head?.headId ?: NO_HEAD_ID)
        source.process(isAccessoryAllowed)
        source.process(isExpressionAllowed)
        source.process(hairBehindCharacter)
        source.process(otf)
    }

    companion object {
        private const val NO_HEAD_ID = "no-head"
    }
}
