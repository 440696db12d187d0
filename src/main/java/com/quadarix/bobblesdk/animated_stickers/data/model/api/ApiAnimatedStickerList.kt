/*
 * Holds a parsed sticker response in which the JSON "gifs" array is read into animatedStickers,
 * alongside accessory, font, wig and expression lists.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.Fonts
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * Moshi codegen builds this class's adapter, and absent lists become empty; wigs alone also
 * accepts a JSON null.
 */
@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerList(
    @Json(name = "gifs")
    val animatedStickers: List<ApiAnimatedSticker>,
    val accessories: List<Accessory> = emptyList(),
    val fonts: List<Fonts> = emptyList(),
    val wigs: List<Wig>? = emptyList(),
    val expressions: List<Expression> = emptyList(),
)
