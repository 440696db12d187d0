/*
 * Builds the sticker output passed back to callers. The parent receives a metadata object derived
 * from the supplied one, with the head used as its primary head. The extra fields below start
 * empty and are set after construction.
 */
package com.quadarix.bobblesdk.content.model.pojo

import android.net.Uri
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Sticker-specific [BobbleContentOutput]. Besides the common output fields it carries
 * translation, cache, OTF text and watermark info.
 */

data class ContentOutput
constructor(
    override val sourceContent: BobbleContent,
    var bobbleHeadUsed: BobbleHead? = null,
    val contentMetadata: ContentMetadata?,
    override val localPath: String?,
    override val shareUri: Uri?,
    override val mimeType: String?
) : BobbleContentOutput(sourceContent, contentMetadata?.let {
    // When contentMetadata is null the parent gets null metadata; otherwise it gets a new
    // ContentMetadata built from it.
    val outputMetadata = ContentMetadata(it)

    // The primary head may be null when no head was used. contentMetadata itself still refers to
    // the object passed in.
    outputMetadata.primaryHead = bobbleHeadUsed

    outputMetadata
}, localPath, shareUri, mimeType) {

    var isTranslated: Boolean = false
    var translationLocale: String? = null
    var cacheKey: String? = null
    @CacheStatus
    var cacheStatus: String? = null
    var otfText: String? = null
    var watermarkType: String? = null
}
