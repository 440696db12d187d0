/*
 * Groups the optional accessories, wig and expression added to a head, and feeds each of them to a
 * CacheGenerator when a cache key is built.
 */
package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

class HeadAddOns(
    val accessories: List<Accessory>? = null,
    val wig: Wig? = null,
    val expression: Expression? = null,
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        // Fed in the order accessories, expression, wig.
        source.processList(accessories)
        source.process(expression)
        source.process(wig)
    }

    /**
     * A null or an empty accessory list both count as empty, so EMPTY returns true.
     */
    fun isEmpty(): Boolean = (accessories?.isEmpty() ?: true) && (wig == null) && (expression == null)

    companion object {
        val EMPTY = HeadAddOns()
    }
}
