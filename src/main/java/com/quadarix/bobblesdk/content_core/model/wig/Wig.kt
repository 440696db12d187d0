/*
 * Holds a wig record that Moshi maps from JSON, and builds cache keys from its id.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Wig(
    val gender: String?,
    val id: Int?,
    val info: List<WigInfo>?,
    val name: String?,
    val type: String?
): Cacheable {
     override fun generateCacheKey(source: CacheGenerator) {
         // A null id returns early, so nothing is processed into the key.
         source.process(id ?: return)
     }
}
