/*
 * Holds accessory image references and feeds both into a cache key.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
class Images(
    val front: String?,
    @SerializedName("front_source")
    val frontSource: String?
) : Cacheable {
    /**
     * Both values go into the key in this order, so a change to either one changes the key.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(front)
        source.process(frontSource)
    }
}
