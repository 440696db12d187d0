/*
 * Periodically fetches the default sticker packs for the active language locale and mirrors them
 * into the local sticker pack table. onUpdate requests the list, and on success
 * parseServerResponse reads every stored pack, deletes those whose id the server no longer
 * returns, then upserts all server packs while carrying over each matching row's visited and
 * user-deleted state. registerSuccess runs only after that whole sync finishes, and a failed
 * request calls registerFailure. The run interval comes from ContentPrefs.
 */
package com.quadarix.bobblesdk.content.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.preferences.ContentPrefs
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

object AutoDownloadContentUpdater : PeriodicUpdater() {

    private fun deletePacks(oldPackList: List<StickerPackModel>) {
        ContentRoomDB.getInstance().stickerPackDao()
            .delete(oldPackList)
    }

    private fun diffLocal(
        newPackList: List<ApiStickerPack>,
        packsInDB: List<StickerPackModel>
    ): List<StickerPackModel> {
        val oldPacks = mutableListOf<StickerPackModel>()
        // A stored pack is kept only if no server pack shares its id. For example, stored ids 1,
        // 2, 3 and server ids 2, 4 return packs 1 and 3.
        packsInDB.forEach { oldPack ->
            if (!newPackList.any { newPack -> newPack.id == oldPack.id }) {
                oldPacks.add(oldPack)

            }
        }
        return oldPacks
    }

    private suspend fun parseServerResponse(packs: List<ApiStickerPack>) {
        // The stored list is read once, before deletion, and reused for matching during the
        // upsert. Deleted packs cannot match any server id, so the stale snapshot is harmless.
        val packsInDB = ContentRoomDB.getInstance().stickerPackDao().getAll()
        val oldPacks = diffLocal(packs, packsInDB)
        deletePacks(oldPacks)
        insertOrUpdatePacks(packs, packsInDB)
    }

    private fun insertOrUpdatePacks(
        serverList: List<ApiStickerPack>,
        packsInDB: List<StickerPackModel>
    ) {
        try {
            // The post-increment gives each pack a distinct timestamp that rises in server order.
            // The first pack gets now, the second now + 1, and so on.
            var now = System.currentTimeMillis()
            val packList = mutableListOf<StickerPackModel>()
            // Each icon is queued into Glide's cache ahead of display. The call does not wait for
            // the image to load.
            serverList.forEach { stickerPack ->
                Glide.with(BobbleStaticContentSDK.applicationContext)
                        .load(stickerPack.getIconUri())
                        .preload()
                val stickerPackModel = StickerPackModel(stickerPack, true)
                stickerPackModel.timestamp = now++

                val matchedPack = packsInDB.find { stickerPack.id == it.id }
                // Without copying these fields, the upsert would reset the user's visited and
                // deleted state on every sync.
                if (matchedPack != null) {
                    stickerPackModel.timeStampVisited = matchedPack.timeStampVisited
                    stickerPackModel.isVisited = matchedPack.isVisited
                    stickerPackModel.isDeletedByUser = matchedPack.isDeletedByUser
                }
                packList.add(stickerPackModel)
            }
            ContentRoomDB.getInstance().stickerPackDao().insertOrUpdate(packList)
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing lets the failure escape the onSuccess block, so registerSuccess is
            // skipped for a partial sync.
            throw e
        }
    }

    override val id: String = "auto_download_sticker_packs"

    override suspend fun getTimeIntervalInMillis(): Long =
        ContentPrefs.getInstance().defaultStickerPacksApiRequestIntervalInMillis

    override suspend fun onUpdate() {
        val language = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
        ContentApiHelper.getDefaultStickerPacks(language)
            .onSuccess {
                parseServerResponse(it.stickerPacks)
                registerSuccess()
            }.onFailure {
                registerFailure()
            }
    }


}
