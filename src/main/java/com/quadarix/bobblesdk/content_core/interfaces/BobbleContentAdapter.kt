package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentAddOns

/**
 * Turns a module's raw content data back into [BobbleContent] and serves its recently shared contents.
 */
abstract class BobbleContentAdapter {
    open suspend fun getRecentContent(types: Array<String>): List<BobbleContent> = emptyList()

    open suspend fun getRecentCount(types: Array<String>): Int = 0

    abstract fun getSupportedContentTypes(): Set<String>

    abstract fun getSupportedMimeTypes(): List<String>

    @Throws(Exception::class)
    abstract suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent
}
