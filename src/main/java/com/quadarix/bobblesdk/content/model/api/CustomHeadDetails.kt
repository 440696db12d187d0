/*
 * A JSON-serialisable description of a custom head: its original size, its position, the mask
 * colour maps with a replacement threshold, and optional expression, wig and accessory ids. It
 * writes a cache key through a CacheGenerator and can be duplicated with a copy constructor.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAnnotation
import com.quadarix.bobblesdk.core.cache.CacheGenerator
import com.quadarix.bobblesdk.core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class CustomHeadDetails(
    var originalHeight: Int,
    var originalWidth: Int,
    val headType: Int? = null,
    val position: CustomHeadPosition,
    @LinkedHashMapAnnotation
    val maskImageReplacementColors: LinkedHashMap<String, String>? = null,
    @LinkedHashMapAnnotation
    var maskImageTemplateColors: LinkedHashMap<String, String>? = null,
    val maskImageTemplateColorReplacementThresholdPercentage: Int = 15,
    val expressionId: Int?,
    val wigId: Int?,
    val accessoryIds: List<Int>? = null
) : Cacheable {
    /**
     * The key covers the size, head type, position, both colour maps, accessory ids, wig and
     * expression. maskImageTemplateColorReplacementThresholdPercentage is not part of it.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(originalHeight)
        source.process(originalWidth)
        source.process(headType)
        source.process(position)
        source.process(maskImageReplacementColors)
        source.process(maskImageTemplateColors)
        // The accessory list is passed through processIntegerList, not process like the other
        // fields.
        source.processIntegerList(accessoryIds)
        source.process(wigId)
        source.process(expressionId)
    }

    /**
     * The copy gets its own CustomHeadPosition, so changing the copy's x, y, height or angle
     * leaves the source alone. Both colour maps and the accessory list are the same objects as in
     * the source, so changing their contents through either instance shows in both.
     */
    constructor(copy: CustomHeadDetails) : this(
        originalHeight = copy.originalHeight,
        originalWidth = copy.originalWidth,
        headType = copy.headType,
        position = CustomHeadPosition(copy.position),
        maskImageReplacementColors = copy.maskImageReplacementColors,
        maskImageTemplateColors = copy.maskImageTemplateColors,
        maskImageTemplateColorReplacementThresholdPercentage = copy.maskImageTemplateColorReplacementThresholdPercentage,
        expressionId = copy.expressionId,
        wigId = copy.wigId,
        accessoryIds = copy.accessoryIds
    )
}
