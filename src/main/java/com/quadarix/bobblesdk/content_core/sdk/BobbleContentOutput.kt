/*
 * Holds the result of exporting a piece of content: the source content, plus an optional final
 * metadata, local file path, share URI and MIME type.
 */
package com.quadarix.bobblesdk.content_core.sdk

import android.net.Uri

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata

open class BobbleContentOutput(
    open val sourceContent: BobbleContent,
    val finalContentMetadata: ContentMetadata?,
    open val localPath: String?,
    open val shareUri: Uri?,
    open val mimeType: String?
) {
    override fun toString(): String {
        // finalContentMetadata is left out of this string.
        return "BobbleContentOutput(sourceContent=$sourceContent, localPath=$localPath, shareUri=$shareUri, mimeType=$mimeType)"
    }
}
