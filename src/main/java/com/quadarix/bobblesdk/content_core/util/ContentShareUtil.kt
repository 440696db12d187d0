package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.ContentShareTracker
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/** Reports a shared sticker to the host's content-share hook (which counts all shares). */
fun notifyStickerShared(content: BobbleContent) {
    BobbleCoreSDK.config.contentUiConfig?.onContentShare?.invoke()
}

@JvmName("notifySharedContent")
fun BobbleContent.notifyStickerShared() = notifyStickerShared(this)

/** Reports that a share text went out with the content (counted per day). */
fun notifyLinkShared() {
    BobbleCoreSDK.config.contentUiConfig?.onLinkShare?.invoke()
}

/**
 * A share text goes with the content when the content allows it, its type is one of the share-text
 * types, today's share texts are below the daily maximum and this is every repeatShareCount-th share.
 */
suspend fun BobbleContent.shouldShareTextWithContent(): Boolean {
    if (!enableShareTextInKeyboard) return false
    if (ContentCoreDatastore.contentType.getOnce()?.contains(contentType) != true) return false
    val repeat = (ContentCoreDatastore.repeatShareCount.getOnce() ?: 1).coerceAtLeast(1)
    return ContentShareTracker.dailyContentShareCount < (ContentCoreDatastore.dailyMaxCount.getOnce() ?: Int.MAX_VALUE) &&
        ContentShareTracker.totalContentShareCount % repeat == 0L
}
