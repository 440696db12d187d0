/*
 * Seeds the sticker pack table once from a bundled JSON resource, so packs exist before any server
 * sync. The seeded flag is checked first and set only after a successful insert, so a failed or
 * empty run is retried on the next call.
 */
package com.quadarix.bobblesdk.animated_stickers.utils

import com.quadarix.bobblesdk.animated_stickers.DefaultPacksResource
import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPacks
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil

suspend fun seedDefaultPacks() {
    if (AnimatedStickerConfig.isPackSeeded()) {
        return
    }
    // A missing animatedContentConfig yields null, which also falls back to
    // DefaultPacksResource.RAW_ID.
    try {
        // A configured resource id of 0 falls back to the bundled default packs
        val resId = BobbleCoreSDK.config.animatedContentConfig?.seededContentJson
            .takeIf { it != 0 }
            ?: DefaultPacksResource.RAW_ID

        // A JSON null returns early without setting the seeded flag.
        val packs = BobbleCoreSDK.moshi.adapter(ApiAnimatedStickerPacks::class.java)
            .fromJson(FileUtil.getRawFileContents(resId)) ?: return
        // Timestamps increase by one per pack in resource order, keeping the file's ordering.
        var timeStamp = System.currentTimeMillis()
        val modelList = mutableListOf<AnimatedStickerPackModel>()
        packs.animatedStickerPacks.forEach {
            AnimatedStickerPackModel(it, true).apply {
                timestamp = timeStamp++
                modelList.add(this)
            }
        }
        AnimatedStickerDB.getInstance().stickerPackDao().insertAllSuspend(modelList)
        AnimatedStickerConfig.setPacksSeeded()
    } catch (throwable: Throwable) {
        // Any failure, including reading the raw resource, is only logged and leaves the seeded
        // flag unset.
        BLog.printStackTrace(throwable)
    }
}
