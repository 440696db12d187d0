/*
 * Turns raw JSON and stored recent memes into MemeContent for the content core, using the meme
 * database it is given. Parsed content never carries a category. Content loaded from the recent
 * table is each tagged with a category wrapper built from "-1".
 */
package com.quadarix.bobblesdk.memes.module

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.memes.constants.MemeConstants
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeModel
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB

internal class RecentMemeContentAdapter(
    private val memeDb: BobbleMemeDB
) : BobbleContentAdapter() {
    override fun getSupportedContentTypes(): Set<String> {
        return setOf("meme")
    }

    override fun getSupportedMimeTypes(): List<String> {
        return MemeConstants.getSupportedMimeTypes()
    }

    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent {
        // Uses the shared Moshi instance. A null parse result becomes an exception, so callers
        // never receive empty content.
        val model = BobbleCoreSDK.moshi.adapter(MemeModel::class.java)
            .fromJson(rawData) ?: throw Exception("Cannot Parse raw Data")
        return MemeContent(model, fromPrediction = addOns.isFromPrediction)
    }

    override suspend fun getRecentContent(contentTypes: Array<String>): List<BobbleContent> {
        return memeDb.getRecentMemeDao().getRecentMemes().map {
            // Each stored row is converted through the MemeModel constructor. The contentTypes
            // argument is not used here.
            MemeContent(
                MemeModel(it),
                BobbleMemeCategoryWrapper("-1", null)
            )
        }
    }

    // The recent count is capped at 36
    override suspend fun getRecentCount(contentTypes: Array<String>): Int {
        // If 50 rows are stored, this reports 36. If 10 are stored, it reports 10.
        return memeDb.getRecentMemeDao().countRecentMemes().toInt().coerceAtMost(36)
    }
}
