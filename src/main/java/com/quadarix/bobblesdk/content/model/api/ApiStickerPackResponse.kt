/*
 * Wraps one required sticker pack for decoding a response body through Moshi.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiStickerPackResponse(
    val stickerPack: ApiStickerPack
)
