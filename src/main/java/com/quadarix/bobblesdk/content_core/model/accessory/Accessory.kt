/*
 * Holds a Moshi-parsed accessory description whose cache identity comes from its id alone.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Accessory(
    val disableFaceComponents: Any?,
    val gender: String?,
    val id: Int?,
    val images: Images?,
    val info: Info?,
    val name: String?,
    val previewImageURL: String?,
    val type: String?
) : Cacheable {
    /**
     * Two accessories with the same id produce the same key, even if their other fields differ.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(id)
    }
}
