/*
 * Adapts animated stickers to the core content-adapter contract. It reports the content and MIME
 * types it handles. It serves recent stickers and a recent count only when the requested types
 * include "animatedSticker". It turns a JSON payload plus its add-ons into an
 * AnimatedStickerContent.
 */
package com.quadarix.bobblesdk.animated_stickers.utils

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.flow.first

class AnimatedStickerContentAdapter : BobbleContentAdapter() {

    override fun getSupportedContentTypes(): Set<String> {
        return contentTypes
    }

    override fun getSupportedMimeTypes(): List<String> {
        return mimeTypes
    }

    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        if (types.contains("animatedSticker")) {
            // first() suspends until the manager's flow emits once and returns that snapshot, so
            // the caller gets a one-shot list rather than a live stream.
            return AnimatedStickersSDK.getAnimatedStickerManager().getRecentStickers().first()
        }
        return emptyList()
    }

    override suspend fun getRecentCount(types: Array<String>): Int {
        // Only the plain "animatedSticker" type is checked here, so a request for just
        // "premiumAnimatedSticker" returns 0 even though that type is listed as supported.
        if (!types.contains("animatedSticker")) return 0
        val count = AnimatedStickerDB.getInstance().recentStickerDao().clearStickers()
        // Recent count is capped at 40
        return count.coerceAtMost(40)
    }

    override suspend fun parseData(
        contentType: String,
        json: String,
        addOns: ContentAddOns
    ): BobbleContent {
        // Any parse exception is logged when LogKeeper is enabled and becomes null, so both
        // malformed JSON and a literal JSON null reach the throw below.
        val apiAnimatedSticker = try {
            BobbleCoreSDK.moshi.adapter(ApiAnimatedSticker::class.java).fromJson(json)
        } catch (e: java.lang.Exception) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
            }
            null
        }
        // Callers get a bare Exception with no message for unparsable input; the original cause
        // survives only in the LogKeeper entry.
        apiAnimatedSticker ?: throw Exception()
        // Null accessory, wig and expression lists become empty, and a category that is not a
        // CoreCategoryIdInt is passed as null instead of failing.
        return AnimatedStickerContent(
            apiAnimatedSticker,
            addOns.locale,
            addOns.packId,
            addOns.accessories.orEmpty(),
            addOns.wigs.orEmpty(),
            addOns.expression.orEmpty(),
            addOns.creContentCategory as? CoreCategoryIdInt,
            addOns.recVersion,
            addOns.isFromPrediction
        )
    }

    private val mimeTypes = listOf("image/gif", "image/*", "image/webp.wasticker")
    private val contentTypes = setOf("animatedSticker", "premiumAnimatedSticker")
}
