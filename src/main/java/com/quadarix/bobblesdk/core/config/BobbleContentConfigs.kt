package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import kotlinx.coroutines.CoroutineScope

class BigmojiConfig {
    var enableBigmojiAssetManagement: Boolean = false
}

/**
 * Raw resource ids are 0 until the host sets them.
 */
class BobbleStaticContentConfig {
    var seededWatermark: Int = 0
    var seededContentJson: Int = 0
    var enableAutoDownload: Boolean = true
}

class BobbleAnimatedContentConfig {
    var seededContentJson: Int = 0
    var enableAutoDownload: Boolean = true
}

class CalsaRenCoreConfig {
    var enablePrivacyPolicyDismissDialog: Boolean = true
    var enableLoaderDelay: Boolean = true

    /**
     * Builds the story ads handler for a screen's scope.
     */
    var calsaRenStoryInterface: ((CoroutineScope) -> CalsaRenStoryInterface)? = null
}

class BobbleSuperAppConfig

class BobbleContentUiConfig {
    var onContentShare: (() -> Unit)? = null
    var onLinkShare: (() -> Unit)? = null
}
