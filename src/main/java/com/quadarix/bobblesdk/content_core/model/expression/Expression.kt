package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

/** A facial expression put on a head; only its id tells expressions apart in cache keys. */
@JsonClass(generateAdapter = true)
data class Expression(
    val category: String?,
    val id: Int,
    val info: Info?,
    val name: String?,
    val variantsInfo: List<VariantsInfo>?
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(id)
    }
}
