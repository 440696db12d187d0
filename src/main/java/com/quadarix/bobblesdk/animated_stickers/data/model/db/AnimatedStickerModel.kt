/*
 * Record for one animated sticker: its id, download and file locations, preview and source URLs,
 * key and pack. The secondary constructor builds it from AnimatedStickerContent, leaving file
 * path, download id and local path null.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.db

import com.quadarix.bobblesdk.animated_stickers.data.model.pojo.StickerInfo
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent

class AnimatedStickerModel(
    var stickerId: Int,
    var filePath:String?,
    var downloadId:Long?,
    var localPath:String?,
    val previewUrl: String?,
    val sourceUrl: String?,
    var stickerKey: String?,
    var packId: Int?,
) {
    var position: Int=0
    var createdAt: Long = System.currentTimeMillis()
    /**
     * The key is "headless_" plus the sticker id, so id 42 gives "headless_42".
     */
    constructor(sticker: AnimatedStickerContent,pojo:StickerInfo?=null) : this (
        sticker.id,
        null,
        null,
        null,
        sticker.previewUrl,
        sticker.getWebpUrl(),
        "headless_${sticker.id}",
        sticker.packId
    )
}
