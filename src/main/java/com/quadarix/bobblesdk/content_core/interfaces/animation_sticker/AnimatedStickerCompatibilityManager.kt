/*
 * Declares suspending calls that register animated sticker packs by id and record one sticker as
 * recently used.
 */
package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

interface AnimatedStickerCompatibilityManager {

    suspend fun addAnimatedStickerPacks(ids: IntArray)

    suspend fun addRecentSticker(id: Int, locale: String, otfText: String, previewUrl: String, webpUrl: String? = null, packId: Int?)



}
