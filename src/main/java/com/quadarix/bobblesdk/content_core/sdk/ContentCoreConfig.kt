/*
 * Mutable settings holder for the content core, where every field starts at false, null or 0 until
 * a caller sets it.
 */
package com.quadarix.bobblesdk.content_core.sdk

import com.quadarix.bobblesdk.content_core.config.BobbleStoryConfig

class ContentCoreConfig {
    var hideOtfInEvents: Boolean = false
    var onContentShare: ((BobbleContentOutput) -> Unit)? = null
    var seededWatermark: Int = 0
    var storyConfig: BobbleStoryConfig? = null
    var useAspectRatio: Boolean = false
}
