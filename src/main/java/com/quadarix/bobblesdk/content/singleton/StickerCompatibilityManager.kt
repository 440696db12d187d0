package com.quadarix.bobblesdk.content.singleton

import android.net.Uri
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.utils.RecentStickers
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.runBlocking
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Copies legacy recent stickers and sticker packs into ContentRoomDB.
 */
object StickerCompatibilityManager : BobbleContentCompatibilityManager {
    /**
     * Opening the source URI or the target file can throw this. The exception propagates and no
     * row is inserted.
     */
    @Throws(FileNotFoundException::class)
    override fun addRecentSticker(id: Int, stickerUri: Uri, keyword: String?, tag: String?, packName: String?, themeName: String?, layer: Int?, isAnimated: Boolean, extraData1: String?, extraData2: String?) {
        val inputStream = BobbleStaticContentSDK.getApplicationContext().contentResolver.openInputStream(stickerUri)
        // The copy is named after the id, so adding the same id again overwrites the earlier file.
        val filePath = FileUtil.join(RecentStickers.getRecentDirPath(), id)
        // The row is inserted only when the copy reports success, so no recent entry points at a
        // file whose copy failed.
        if (FileUtil.copy(inputStream, FileOutputStream(filePath))) {
            // Blocks the calling thread until the insert has finished.
            runBlocking {
                // The serial id is the sticker id with a "migrated_" prefix, for example 42
                // becomes "migrated_42".
                ContentRoomDB.getInstance().recentStickerDao().insert(
                    RecentStickersModel(
                        id = id,
                        stickerPath = filePath,
                        eventParams = ContentEventParams(
                            keyword = keyword,
                            tags = tag,
                            packName = packName,
                            themeName = themeName,
                            imageIndex = layer,
                            animated = isAnimated,
                            extraData1 = extraData1,
                            extraData2 = extraData2,
                        ),
                        stickerSerialId = "migrated_$id"
                    )
                )
            }
        }
    }

    override fun addStickerPack(id: Int, name: String?, description: String?, iconUrl: String?, bannerUrl: String?, isFree: Boolean, isActive: Boolean, createdAt: Long, updatedAt: Long) {
        // Packs that are not free are marked as locked by ads. Packs added here are never marked
        // preinstalled.
        ContentRoomDB.getInstance().stickerPackDao().insert(
            StickerPackModel(
                pack = Integer.valueOf(id),
                name = name,
                description = description,
                iconUrl = iconUrl,
                bannerUrl = bannerUrl,
                isFree = isFree,
                active = isActive,
                updatedAt = updatedAt,
                createdAt = createdAt,
                lockedByAds = !isFree,
                preinstalled = false,
            )
        )
    }
}
