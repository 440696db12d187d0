/*
 * Implements BobbleContentCompatibilityManager by writing recent-sticker and sticker-pack records
 * into the Room database. addRecentSticker copies the sticker from its content Uri into the
 * recent-stickers folder and adds a database row only when the copy reports success.
 * addStickerPack inserts a StickerPackModel built directly from its arguments.
 */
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

object StickerCompatibilityManager : BobbleContentCompatibilityManager {
    /**
     * The FileNotFoundException that openInputStream or FileOutputStream can raise, for a missing
     * Uri or a path that can't be opened, is not caught here and goes to the caller.
     */
    @Throws(FileNotFoundException::class)
    override fun addRecentSticker(id: Int, stickerUri: Uri, headId: String?, headSource: String?, headRelation: String?, headGender: String?, headType: Int?, isTranslated: Boolean, translationLocale: String?, otfText: String?) {
        val inputStream = BobbleStaticContentSDK.applicationContext.contentResolver.openInputStream(stickerUri)
        // The file is named by the id, so adding the same id again overwrites the earlier file.
        val filePath = FileUtil.join(RecentStickers.getRecentDirPath(), id)
        // use closes both streams whether the copy returns or throws. The Boolean from
        // FileUtil.copy decides whether the row is inserted.
        if (inputStream.use { input -> FileOutputStream(filePath).use { output -> FileUtil.copy(input, output) } }) {
            // runBlocking holds the calling thread until the insert finishes.
            runBlocking {
                // The cache key is the sticker id with a "migrated_" prefix, for example 42
                // becomes "migrated_42".
                ContentRoomDB.getInstance().recentStickerDao().insert(
                    RecentStickersModel(
                        stickerId = id,
                        localPath = filePath,
                        contentEventParams = ContentEventParams(
                            headId = headId,
                            headSource = headSource,
                            headRelation = headRelation,
                            headGender = headGender,
                            headType = headType,
                            isTranslated = isTranslated,
                            translationLocale = translationLocale,
                            otfText = otfText,
                        ),
                        stickerCacheKey = "migrated_$id"
                    )
                )
            }
        }
    }

    /**
     * Unlike addRecentSticker, the insert here is called directly on the calling thread, with no
     * coroutine around it.
     */
    override fun addStickerPack(id: Int, name: String?, description: String?, iconUri: String?, bannerUrl: String?, isAutoDownloaded: Boolean, isVisited: Boolean, timestamp: Long, timeStampVisited: Long) {
        // Packs that were not downloaded automatically may be deleted by the user. Packs added here
        // are never marked as deleted by the user.
        ContentRoomDB.getInstance().stickerPackDao().insert(
            StickerPackModel(
                ids = Integer.valueOf(id),
                name = name,
                description = description,
                iconUri = iconUri,
                bannerUrl = bannerUrl,
                isAutoDownloaded = isAutoDownloaded,
                isVisited = isVisited,
                timeStampVisited = timeStampVisited,
                timestamp = timestamp,
                isAllowUserDelete = !isAutoDownloaded,
                isDeletedByUser = false,
            )
        )
    }
}
