/*
 * Implements the content manager as one shared object that splits work between the local Room
 * database and the remote API helper. Saved sticker packs, recent stickers, visit flags and update
 * checks go through DAOs from ContentRoomDB.getInstance(), looked up on each call. Store listings,
 * sticker details and trending searches come from ContentApiHelper. Its Result values are mapped
 * into BobbleSticker and BobbleStickerPack wrappers, and failures pass through untouched.
 * Downloads by pack id are handed to a background worker instead of running inline.
 */
package com.quadarix.bobblesdk.content.singleton

import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.utils.StickerPackDownloadWorker
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentManager
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object BobbleContentManagerImpl : BobbleContentManager {

    override fun addStickerPackByIds(vararg ids: Int) {
        // Only hands the ids to the worker; this function is not suspending and returns without
        // waiting for any download.
        StickerPackDownloadWorker.scheduleDownload(ids)
    }

    override suspend fun deleteContentPack(contentPackId: Int) {
        ContentRoomDB.getInstance().stickerPackDao().delete(contentPackId)
    }

    override suspend fun deleteRecentSticker(content: BobbleContent) {
        (content as? RecentSticker)?.let {
            ContentRoomDB.getInstance().recentStickerDao().delete(it.recentStickersModel)
        }
    }

    override suspend fun fetchStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ): Result<BobbleContent> {
        return ContentApiHelper.fetchStickerById(
            stickerId,
            includeHeadDetails,
            includeOtfDetails,
            locale
        )
    }


    override suspend fun getBobbleStickerPacks(
        locale: String
    ): Result<List<BobbleContentPack>> {
        // runCatching turns a database exception into a failed Result, matching the API-backed
        // methods. Result.map then wraps each row, and a failure passes through unchanged.
        return runCatching { ContentRoomDB.getInstance().stickerPackDao().getAll() }.map {
            it.map { stickerPackModel -> BobbleStickerPack(stickerPackModel) }
        }
    }

    override suspend fun getBobbleStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>> {
        // Every sticker in a page gets the same shared accessories, wigs and expressions lists
        // from the response, plus the requested pack id and locale. An API failure stays a
        // failure.
        return ContentApiHelper.getStickerDetail(
            id,
            locale,
            isHeadEnabled,
            isOtfEnabled,
            pagination
        ).map { response ->
            response.stickers.map { apiSticker ->
                BobbleSticker(
                    apiSticker,
                    locale,
                    id,
                    response.accessories,
                    response.wigs,
                    response.expressions
                )
            }
        }

    }

    override suspend fun getCountOfUnExploredStickerPacks(): Int {
        return ContentRoomDB.getInstance().stickerPackDao().getUnexploredCount()
    }

    override fun getRecentStickers(): Flow<List<RecentSticker>> {
        // The mapping runs on every emission of the DAO flow, so each emitted list is rebuilt as
        // RecentSticker wrappers.
        return ContentRoomDB.getInstance().recentStickerDao().getRecentStickers()
            .map { recentStickersModels -> recentStickersModels.map { RecentSticker(it) } }
    }

    override suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack> {
        return ContentApiHelper.getStickerPackDetails(id).map { response ->
            BobbleStickerPack(response.stickerPack, false)
        }
    }

    override suspend fun getStoreContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String,
        locale: String
    ): Result<List<BobbleContentPack>> {
        return ContentApiHelper.fetchStickerPackStore(pageNumber, limit, searchString, locale)
            .map { response ->
                response.stickerPacks.map { stickerPack ->
                    BobbleStickerPack(stickerPack, false)
                }
            }
    }

    override suspend fun getTrendingSearches(locale: String): Result<List<String>> {
        return ContentApiHelper.getTrendingSearches(locale)
    }


    override suspend fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean {
        // A count of 1 or more gives true and 0 gives false; the DAO decides which rows match this
        // pack id and time.
        return ContentRoomDB.getInstance().stickerPackDao()
            .getUpdatedCount(contentPackId, lastUpdatedTime) > 0
    }

    override suspend fun markVisited(bobbleContentPack: BobbleContentPack) {
        val dao = ContentRoomDB.getInstance().stickerPackDao()
        // Sets the visited flag first, then stamps the visit with the current wall-clock time in
        // milliseconds.
        dao.setVisited(bobbleContentPack.id, true)
        dao.updateLastVisited(bobbleContentPack.id, System.currentTimeMillis())
    }

    override suspend fun saveContentPack(bobbleContentPack: BobbleContentPack) {
        (bobbleContentPack as? BobbleStickerPack)?.let {
            ContentRoomDB.getInstance().stickerPackDao().insert(StickerPackModel(it))
        }
    }
}
