package com.quadarix.bobblesdk.content_core.interfaces.content

import android.net.Uri

/** Moves stickers and sticker packs kept by older app versions into the content module. */
interface BobbleContentCompatibilityManager {
    fun addRecentSticker(id: Int, stickerUri: Uri, headId: String?, headSource: String?, headRelation: String?, headGender: String?, headType: Int?, isTranslated: Boolean, translationLocale: String?, otfText: String?)

    fun addStickerPack(id: Int, name: String?, description: String?, iconUri: String?, bannerUrl: String?, isAutoDownloaded: Boolean, isVisited: Boolean, timestamp: Long, timeStampVisited: Long)
}
