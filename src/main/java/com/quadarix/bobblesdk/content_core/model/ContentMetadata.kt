package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * How a content is to be rendered and exported for one place: the mime types the receiving app
 * takes, the heads and on-the-fly text to put in, and display switches.
 */
data class ContentMetadata(
    var supportedMimeTypes: List<String> = emptyList(),
    var otf: String? = null,
    var primaryHead: BobbleHead? = null,
    var secondaryHead: BobbleHead? = null,
    var shareAs: String? = null,
    var placementId: String? = null,
    var includeWatermark: Boolean = true,
    var applyBlurredBackground: Boolean? = null,
    var showLoader: Boolean? = null,
    var logWhenRendering: Boolean? = null,
    var fitXY: Boolean? = null,
    var mute: Boolean? = null,
    var showStaticContent: Boolean? = null,
    var preferredRenderingAspectRatio: Boolean? = false,
    var preferTransparentPreviewInBigMoji: Boolean? = null,
    var isRecentEmoji: Boolean? = null,
    var isBigmojiLongPress: Boolean? = null,
    var isSeen: Boolean = false,
    var isAd: Boolean = false,
    var isFirstContentStory: Boolean = false,
    var isFromDeeplink: Boolean = false
) {
    constructor(other: ContentMetadata) : this() {
        supportedMimeTypes = other.supportedMimeTypes
        otf = other.otf
        primaryHead = other.primaryHead
        secondaryHead = other.secondaryHead
        shareAs = other.shareAs
        placementId = other.placementId
        includeWatermark = other.includeWatermark
        applyBlurredBackground = other.applyBlurredBackground
        showLoader = other.showLoader
        logWhenRendering = other.logWhenRendering
        fitXY = other.fitXY
        mute = other.mute
        showStaticContent = other.showStaticContent
        preferredRenderingAspectRatio = other.preferredRenderingAspectRatio
        preferTransparentPreviewInBigMoji = other.preferTransparentPreviewInBigMoji
        isRecentEmoji = other.isRecentEmoji
        isBigmojiLongPress = other.isBigmojiLongPress
        isSeen = other.isSeen
        isAd = other.isAd
        isFirstContentStory = other.isFirstContentStory
        isFromDeeplink = other.isFromDeeplink
    }
}
