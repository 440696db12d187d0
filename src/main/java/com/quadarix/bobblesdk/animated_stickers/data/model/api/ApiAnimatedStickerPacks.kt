/*
 * Holds the list of packs that JSON carries under the gifPacks key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerPacks(

    @Json(name = "gifPacks")
    val animatedStickerPacks: List<ApiAnimatedStickerPack>,
)
