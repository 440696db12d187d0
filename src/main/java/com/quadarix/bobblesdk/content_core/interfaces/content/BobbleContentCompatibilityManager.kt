package com.quadarix.bobblesdk.content_core.interfaces.content

import android.net.Uri

/** Moves stickers and sticker packs kept by older app versions into the content module. */
interface BobbleContentCompatibilityManager {
    fun addRecentSticker(id: Int, stickerUri: Uri, keyword: String?, tag: String?, packName: String?, themeName: String?, layer: Int?, isAnimated: Boolean, extraData1: String?, extraData2: String?)

    fun addStickerPack(id: Int, name: String?, description: String?, iconUrl: String?, bannerUrl: String?, isFree: Boolean, isActive: Boolean, createdAt: Long, updatedAt: Long)
}
