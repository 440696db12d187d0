/*
 * Wraps the list of sticker packs that ApiStickerPacksResponseJsonAdapter reads and writes.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiStickerPacksResponse(
    val stickerPacks: List<ApiStickerPack>
)
