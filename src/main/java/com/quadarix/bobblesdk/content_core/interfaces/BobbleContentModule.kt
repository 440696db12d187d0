package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/**
 * A module that renders and shares one kind of content; [com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK]
 * gathers every such module.
 */
abstract class BobbleContentModule : BobbleModule() {
    abstract fun newContentRenderingInstance(): ContentRenderingContext

    abstract fun getBobbleContentAdapter(): BobbleContentAdapter

    open fun cleanCache() {}

    open fun getContentCacheProvider(metadata: ContentCacheProvider.RequestMetadata): ContentCacheProvider? = null
}
