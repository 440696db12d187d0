/*
 * Periodically syncs the auto-downloaded sticker packs with the server's default list for the
 * active language. Each run fetches that list and deletes local auto-downloaded packs missing from
 * it. It then writes every server pack back to the database, keeping the visit and user-deletion
 * state of any local pack with the same id. The outcome is reported to the PeriodicUpdater base
 * through registerSuccess or registerFailure, and the interval comes from AnimatedStickerConfig.
 */
package com.quadarix.bobblesdk.animated_stickers.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersRepository
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

object AutoDownloadAnimatedContentUpdater : PeriodicUpdater() {

    override val id: String
        get() = "auto_download_sticker_packs"

    override suspend fun getTimeIntervalInMillis(): Long {
        return AnimatedStickerConfig.getDefaultAnimatedStickerPackIntervalInMs()
    }

    override suspend fun onUpdate() {
        val locale = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
        // If the sync throws, runCatching catches it and registerFailure is called.
        kotlin.runCatching {
            val packs = AnimatedStickersRepository.getDefaultAnimatedStickerPacks(locale)
            packs.onSuccess {
                parseServerResponse(it.animatedStickerPacks)
            }
            // Success is registered only after parsing finishes; if parseServerResponse throws,
            // this block never runs and the outer onFailure records the failure instead.
            packs.onSuccess {
                registerSuccess()
            }
            packs.onFailure {
                registerFailure()
            }
        }.onFailure {
            registerFailure()
        }
    }

    private suspend fun parseServerResponse(packList: List<ApiAnimatedStickerPack>) {
        // Local packs are read once, and the same snapshot drives both the delete diff and the
        // state carried into the insert.
        val localPacks = AnimatedStickerDB.getInstance().stickerPackDao().getAutoDownloadedPacks()
        //server tells us what to delete which we intern pass to db
        val diffLocal = diffLocal(packList, localPacks)
        // Deleting first means a pack the server dropped loses its row, including its visited and
        // deleted-by-user flags.
        deletePacks(diffLocal)
        //server tells us what to insert or update :)
        insertOrUpdatePacks(packList, localPacks)
    }

    private fun deletePacks(packList: MutableList<AnimatedStickerPackModel>) {
        AnimatedStickerDB.getInstance().stickerPackDao().deleteMultiple(packList)
    }

    private fun insertOrUpdatePacks(
        newPacks: List<ApiAnimatedStickerPack>,
        localPacks: MutableList<AnimatedStickerPackModel>
    ) {
        try {
            val finalListToInsertInDb = mutableListOf<AnimatedStickerPackModel>()
            // Timestamps rise by one per pack in server order, so three packs starting at T get T,
            // T+1 and T+2, keeping distinct ordered values even within one millisecond.
            var timeStamp = System.currentTimeMillis()
            // Each icon preload is only started on Glide and not awaited, so the database insert
            // does not wait for downloads.
            newPacks.forEach { apiPack ->
                Glide.with(AnimatedStickersSDK.applicationContext).load(apiPack.iconUri)
                    .preload()
                // Pack data comes fresh from the server, but a local pack with the same id passes
                // on its visit timestamp, visited flag and user-deleted flag, so a refresh does
                // not reset user state.
                val newPack = AnimatedStickerPackModel(apiPack, true)
                newPack.timestamp = timeStamp++
                localPacks.firstOrNull { localPack ->
                    localPack.id == apiPack.id
                }?.let { localPack ->
                    newPack.timeStampVisited = localPack.timeStampVisited
                    newPack.isVisited = localPack.isVisited
                    newPack.isDeletedByUser = localPack.isDeletedByUser
                }
                finalListToInsertInDb.add(newPack)
            }
            AnimatedStickerDB.getInstance().stickerPackDao().insertAll(finalListToInsertInDb)
        } catch (exp: java.lang.Exception) {
            // The exception is printed and rethrown so the runCatching in onUpdate records a
            // failure.
            exp.printStackTrace()
            throw exp
        }
    }

    private fun diffLocal(
        newPacks: List<ApiAnimatedStickerPack>,
        localPacks: MutableList<AnimatedStickerPackModel>
    ): MutableList<AnimatedStickerPackModel> {
        val packsToDelete = mutableListOf<AnimatedStickerPackModel>()
        // Each local pack triggers a linear search of the server list, and one with no id match is
        // queued for deletion; an empty server list therefore deletes every auto-downloaded pack.
        localPacks.forEach { localPack ->
            if (newPacks.firstOrNull { it.id == localPack.id } == null) {
                packsToDelete.add(localPack)
            }
        }
        return packsToDelete
    }
}
