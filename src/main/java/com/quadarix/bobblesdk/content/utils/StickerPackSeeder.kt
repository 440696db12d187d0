/*
 * Fills the sticker pack table once from a bundled raw JSON file, working on a background
 * coroutine. It checks a seeded flag in StickerPrefs2, then reads either the configured seeded
 * content resource or the default id. It parses the file with Gson into packs marked as seeded and
 * inserts them, and only after that sets the flag. Any failure leaves the flag unset, so a later
 * call tries again.
 */
package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.ContentStringIds
import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.preferences.StickerPrefs2
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object StickerPackSeeder {

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope. The Default
     * dispatcher keeps file reading and parsing off the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default.plus(SupervisorJob()))

    /**
     * Returns at once without waiting; the seeding runs later on the scope.
     */
    fun seedStickerPacks() {
        scope.launch {
            try {
                if (StickerPrefs2.getInstance().isContentSeeded()) {
                    return@launch
                }
                // When no static content config is set, the fallback id from ContentStringIds is
                // read instead.
                val staticContentConfig = BobbleCoreSDK.config.staticContentConfig
                val json = FileUtil.getRawFileContents(
                    if (staticContentConfig != null) staticContentConfig.seededContentJson
                    else ContentStringIds.contentStringId
                )
                val response = BobbleCoreSDK.gson.fromJson(json, ApiStickerPacksResponse::class.java)
                val stickerPacks = response.stickerPacks.map {
                    StickerPackModel(data = it, isSeeded = true)
                }
                val dao = ContentRoomDB.getInstance().stickerPackDao()
                dao.insertStickerPacks(stickerPacks)
                // The flag is set only after the insert, so an exception in reading, parsing or
                // inserting skips this line and leaves seeding pending.
                StickerPrefs2.getInstance().setContentSeeded()
            } catch (e: Throwable) {
                // Seeding failures are ignored
            }
        }
    }
}
