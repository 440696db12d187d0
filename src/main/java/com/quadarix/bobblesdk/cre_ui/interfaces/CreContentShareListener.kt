package com.quadarix.bobblesdk.cre_ui.interfaces

import android.net.Uri

/**
 * Listener for handling content sharing functionality.
 */
interface CreContentShareListener {
    /**
     * Called when content is shared.
     * @param uri The URI of the content to be shared
     * @param mimeType The MIME type of the content
     */
    fun onStickerShare(uri: Uri, mimeType: String?): String? = null

    /**
     * By default this drops shareText and calls the two-argument overload. Implementers that
     * override only that overload still receive these calls.
     */
    fun onStickerShare(uri: Uri, mimeType: String?, shareText: String?): String? =
        onStickerShare(uri, mimeType)
}
