package com.quadarix.bobblesdk.content.model.db

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.utils.ContentEventUtils
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * A shared sticker kept in recents: its copy at localPath and what it was made with. One row per
 * rendered sticker (stickerCacheKey is unique).
 */
@Entity(indices = [Index(value = ["stickerCacheKey"], unique = true)])
data class RecentStickersModel(
    val stickerId: Int,
    val localPath: String,
    @Embedded val contentEventParams: ContentEventParams,
    val stickerCacheKey: String? = null,
    val shareTexts: List<String>? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val impressionTrackers: List<Tracker>? = null,
    val shareTrackers: List<Tracker>? = null,
) {
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0
    var timestamp: Long = System.currentTimeMillis()

    constructor(sticker: BobbleSticker, localPath: String, contentOutput: ContentOutput) : this(
        stickerId = sticker.id,
        localPath = localPath,
        contentEventParams = ContentEventUtils.toContentEventParams(contentOutput),
        stickerCacheKey = contentOutput.cacheKey,
        shareTexts = sticker.shareTexts?.filterNotNull(),
        enableShareTextInKeyboard = sticker.enableShareTextInKeyboard,
        impressionTrackers = sticker.impressionTrackers,
        shareTrackers = sticker.shareTrackers,
    )
}
