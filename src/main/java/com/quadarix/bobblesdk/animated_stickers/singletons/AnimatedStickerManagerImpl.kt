/*
 * Implements AnimatedStickerManager as a stateless singleton. Each call goes either to
 * AnimatedStickersRepository for remote data or to the AnimatedStickerDB DAOs for stored packs and
 * recent stickers. Returned models are wrapped in AnimatedStickerPack, AnimatedStickerContent or
 * AnimatedStickerContent2. Repository Results are transformed with map, so a failure passes
 * through unchanged. The database is looked up with getInstance on every call, and id-based pack
 * downloads are handed to AnimatedStickerPackDownloadWorker.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersRepository
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent2
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerManager
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal object AnimatedStickerManagerImpl : AnimatedStickerManager {
    override suspend fun getStoreContentPacks(
        searchString: String,
        locale: String,
        pagination: PaginationParams
    ): Result<List<BobbleContentPack>> {
        // Offset and limit come from the pagination params, and each server pack is wrapped with
        // false as the second argument, unlike the one-argument wrapping of stored packs.
        return AnimatedStickersRepository.fetchAnimatedStickerFromServer(
            pagination.offset,
            pagination.limit,
            searchString,
            locale
        ).map { response -> response.animatedStickerPacks.map { AnimatedStickerPack(it, false) } }
    }

    override suspend fun getAnimatedStickerPacks(
        locale: String,
    ): Result<List<BobbleContentPack>> {
        // runCatching turns an exception from the DAO into a failed Result, whereas the other DAO
        // calls here let exceptions reach the caller.
        return kotlin.runCatching {
            AnimatedStickerDB.getInstance().stickerPackDao().getNotDeletedPacks()
        }.map { packs -> packs.map { AnimatedStickerPack(it) } }
    }

    override suspend fun getAnimatedStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>> {
        return AnimatedStickersRepository.getAnimatedStickerDetail(
            id,
            locale,
            isHeadEnabled,
            isOtfEnabled,
            pagination
        ).map { body ->
            body.gifs.map {
                // Every gif in the response gets the same locale and pack id and shares the
                // response-level accessories, wigs and expressions lists, with null lists replaced
                // by empty ones.
                AnimatedStickerContent(
                    it,
                    locale,
                    id,
                    body.accessories.orEmpty(),
                    body.wigs.orEmpty(),
                    body.expressions.orEmpty()
                )
            }
        }
    }

    override suspend fun saveContentPack(bobbleContentPack: BobbleContentPack) {
        // Packs of any other BobbleContentPack type are ignored without an error.
        if (bobbleContentPack is AnimatedStickerPack) {
            AnimatedStickerDB.getInstance()
                .stickerPackDao().insertPack(AnimatedStickerPackModel(bobbleContentPack))
        }
    }

    override suspend fun deleteContentPack(contentPackId: Int) {
        AnimatedStickerDB.getInstance().stickerPackDao().markDeletedByUser(contentPackId)
    }

    /**
     * This is not suspending, so it returns once the ids are enqueued; the vararg reaches the
     * worker as an IntArray.
     */
    override fun addAnimatedStickerPackByIds(vararg ids: Int) {
        AnimatedStickerPackDownloadWorker.enqueueDownload(ids)
    }

    override suspend fun markVisited(bobbleContentPack: BobbleContentPack) {
        // The visited flag and the visit timestamp are written by two separate DAO calls, flag
        // first.
        val dao = AnimatedStickerDB.getInstance().stickerPackDao()
        dao.updateVisited(bobbleContentPack.id, true)
        // The timestamp is wall-clock milliseconds, the same unit as the lastUpdatedTime compared
        // in isUpdated.
        dao.updateTimeStampVisited(bobbleContentPack.id, System.currentTimeMillis())
    }

    override suspend fun getCountOfUnExploredPacks(): Int {
        return AnimatedStickerDB.getInstance().stickerPackDao().countUnvisited()
    }

    /**
     * True when the DAO count is at least one; for example, a count of 1 gives true and 0 gives
     * false.
     */
    override suspend fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean {
        return AnimatedStickerDB.getInstance().stickerPackDao()
                .countVisitedBefore(contentPackId, lastUpdatedTime) > 0
    }

    override fun getRecentStickers(): Flow<List<BobbleContent>> {
        val resultAnimatedGifs = AnimatedStickerDB.getInstance().recentStickerDao()
            .getStickerFlow()
        // The mapping is lazy, so every emission of the DAO flow wraps all of its rows again.
        return resultAnimatedGifs.map { animatedStickers ->
            animatedStickers.map { AnimatedStickerContent2(it) }
        }
    }

    override suspend fun deleteRecentSticker(content: BobbleContent) {
        // Only AnimatedStickerContent2, the type emitted by getRecentStickers, is handled; other
        // content is ignored.
        if (content is AnimatedStickerContent2) {
            AnimatedStickerDB.getInstance().recentStickerDao()
                .updateSticker(content.dbModel)
        }
    }

    override suspend fun getTrendingSearches(locale: String): Result<List<String>> {
        return AnimatedStickersRepository.fetchTrendingSearches(locale)
    }

    override suspend fun getAnimatedStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String?
    ): Result<BobbleContent> {
        // The repository Result is returned as is, with no wrapping here.
        return AnimatedStickersRepository.fetchAnimatedStickerById(
            stickerId,
            includeHeadDetails,
            includeOtfDetails,
            locale
        )
    }

    override suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack> {
        // The pack detail's gifPack is wrapped with false, as in getStoreContentPacks.
        return AnimatedStickersRepository.getAnimatedStickerPackDetails(id).map { body ->
            AnimatedStickerPack(body.gifPack, false)
        }
    }
}
