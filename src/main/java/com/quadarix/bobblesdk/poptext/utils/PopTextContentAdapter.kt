/*
 * Registers pop text handling with the content framework. It claims the "popTextStyle" content
 * type and four image mime types, and turns raw data into content through PopTextActionHandler.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler

class PopTextContentAdapter : BobbleContentAdapter() {

    override fun getSupportedContentTypes(): Set<String> = setOf("popTextStyle")

    override fun getSupportedMimeTypes(): List<String> = listOf(
        "image/*",
        "image/webp.wasticker",
        "image/png",
        "image/webp"
    )

    override suspend fun parseData(
        type: String,
        rawData: String,
        addOns: ContentAddOns
    ): BobbleContent {
        // A missing otf add-on is passed on as an empty string, and the prediction flag is passed
        // through unchanged.
        return PopTextActionHandler.createPopText(addOns.otf ?: "", rawData, addOns.isFromPrediction)
    }
}
