/*
 * Declares the contract for static sticker packs and stickers: listing, store search, trending
 * searches, fetching by id, saving, marking visited and deleting packs, with recent stickers
 * exposed as a Flow. Lookups come wrapped in Result, while the count, the update check and the
 * deletes return plain values.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow

interface BobbleContentManager {


    suspend fun getCountOfUnExploredStickerPacks() : Int

    suspend fun getStickerPackDetails(id: Int) : Result<BobbleContentPack>

    suspend fun getBobbleStickerPacks(locale: String): Result<List<BobbleContentPack>>

    suspend fun getBobbleStickers(id: Int, locale: String,
                                  isHeadEnabled : Boolean,
                                  isOtfEnabled: Boolean, pagination: PaginationParams): Result<List<BobbleContent>>

    suspend fun deleteRecentSticker(content: BobbleContent)

    /**
     * Not suspending, and returns a Flow instead of a Result.
     */
    fun getRecentStickers(): Flow<List<BobbleContent>>

    /**
     * locale is non-null here, whereas the animated getAnimatedStickerById accepts a null locale.
     */
    suspend fun fetchStickerById(stickerId: Int, includeHeadDetails : Boolean, includeOtfDetails: Boolean, locale: String): Result<BobbleContent>

    /**
     * Takes any number of pack ids and does not suspend.
     */
    fun addStickerPackByIds(vararg ids: Int)

    suspend fun deleteContentPack(contentPackId: Int)

    /**
     * Paging is given as separate pageNumber and limit values, not as the PaginationParams used by
     * the animated store search.
     */
    suspend fun getStoreContentPacks(pageNumber: Int, limit: Int, searchString: String, locale: String) : Result<List<BobbleContentPack>>

    suspend fun getTrendingSearches(locale: String): Result<List<String>>

    suspend fun markVisited(bobbleContentPack: BobbleContentPack)

    suspend fun isUpdated(contentPackId : Int, lastUpdatedTime: Long): Boolean

    suspend fun saveContentPack(bobbleContentPack: BobbleContentPack)
}
