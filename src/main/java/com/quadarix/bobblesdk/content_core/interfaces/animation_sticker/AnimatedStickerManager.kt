/*
 * Declares the contract for browsing, fetching, saving and deleting animated sticker packs and
 * their stickers, plus the recent-sticker list. Lookups report success or failure through Result,
 * while counts, update checks and deletes return plain values. Recent stickers arrive as a Flow
 * that callers collect. Pack ids tie the calls together: packs from getAnimatedStickerPacks or
 * getStoreContentPacks supply the ids passed to getAnimatedStickers, getStickerPackDetails and
 * deleteContentPack.
 */
package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow

interface AnimatedStickerManager {


    suspend fun getCountOfUnExploredPacks() : Int

    suspend fun getAnimatedStickerPacks(locale: String): Result<List<BobbleContentPack>>

    /**
     * locale is nullable here, unlike the other locale parameters in this interface.
     */
    suspend fun getAnimatedStickerById(stickerId: Int, includeHeadDetails : Boolean, includeOtfDetails: Boolean, locale: String?): Result<BobbleContent>

    suspend fun getAnimatedStickers(id: Int, locale: String, isHeadEnabled : Boolean, isOtfEnabled: Boolean, pagination: PaginationParams): Result<List<BobbleContent>>

    suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack>

    suspend fun deleteRecentSticker(content: BobbleContent)

    /**
     * Not suspending, and returns a Flow instead of a Result.
     */
    fun getRecentStickers(): Flow<List<BobbleContent>>

    /**
     * Takes any number of pack ids and does not suspend, so it can be called outside a coroutine.
     */
    fun addAnimatedStickerPackByIds(vararg animatedStickerPackId: Int)

    suspend fun deleteContentPack(contentPackId: Int)

    suspend fun getStoreContentPacks(searchString: String, locale: String, pagination: PaginationParams): Result<List<BobbleContentPack>>

    suspend fun getTrendingSearches(locale: String): Result<List<String>>

    suspend fun markVisited(bobbleContentPack: BobbleContentPack)

    suspend fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean

    suspend fun saveContentPack(bobbleContentPack: BobbleContentPack)

}
