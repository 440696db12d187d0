/*
 * Adapts sticker content for a generic content layer. It returns recent stickers and their count
 * when the requested types include "sticker". It also turns a JSON string plus add-on values into
 * a BobbleSticker for "sticker" or "premiumSticker". The list and the count come from different
 * sources: the list from the content manager's recent-sticker flow, the count from the Room DAO.
 * The supported content types and MIME types are fixed collections returned as they are.
 */
package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.model.api.ApiSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import kotlinx.coroutines.flow.first

internal class StickerContentAdapter : BobbleContentAdapter() {

    /**
     * Only the plain "sticker" type triggers a lookup, so a request for just "premiumSticker"
     * yields an empty list. first() suspends until the flow emits once and returns that single
     * snapshot, so the result does not follow later changes.
     */
    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        if (types.contains("sticker")) {
            return BobbleStaticContentSDK.getContentManager().getRecentStickers().first()
        }
        return emptyList()
    }

    /**
     * Reads the count straight from the Room table rather than from the flow used by
     * getRecentContent, so the two are separate reads.
     */
    override suspend fun getRecentCount(types: Array<String>): Int {
        if (types.contains("sticker")) {
            return ContentRoomDB.getInstance().recentStickerDao().count()
        }
        return 0
    }

    /**
     * A list rather than a set, so its order is kept; getSupportedMimeTypes hands back this same
     * instance on every call.
     */
    private val supportedMimeTypes = listOf(
        "image/*",
        "image/webp.wasticker",
        "image/png",
        "image/jpeg",
        "image/jpg",
        "image/webp"
    )
    private val supportedContentTypes = setOf(
        "sticker",
        "premiumSticker"
    )

    override suspend fun parseData(
        contentType: String,
        data: String,
        addOns: ContentAddOns
    ): BobbleContent {
        // Both sticker types are parsed identically, and the content type itself is not stored on
        // the result. Any other type throws instead of returning a value.
        when (contentType) {
            "sticker", "premiumSticker" -> {
                // Malformed JSON throws from fromJson itself. A JSON null literal makes fromJson
                // return null, which is turned into a generic Exception here.
                val sticker = BobbleStaticContentSDK.moshi
                    .adapter(ApiSticker::class.java)
                    .fromJson(data)
                    ?: throw Exception("JSON data cannot be parsed")
                // Destructuring is by position, so this order must follow the component order of
                // ContentAddOns. The category cast below throws if it is neither null nor a CoreCategoryIdInt.
                val (accessories, wigs, expression, locale, packId, category, recVersion, fromPrediction) = addOns

                return BobbleSticker(
                    apiSticker = sticker,
                    locale = locale,
                    packId = packId,
                    accessories = accessories,
                    wigs = wigs,
                    expression = expression,
                    category = category as CoreCategoryIdInt?,
                    recVersion = recVersion,
                    isFromPrediction = fromPrediction
                )
            }

            else -> throw UnsupportedOperationException("Content of type: $contentType not supported")
        }
    }

    /**
     * Returns the same set instance on every call.
     */
    override fun getSupportedContentTypes(): Set<String> {
        return supportedContentTypes
    }

    override fun getSupportedMimeTypes(): List<String> {
        return supportedMimeTypes
    }
}
