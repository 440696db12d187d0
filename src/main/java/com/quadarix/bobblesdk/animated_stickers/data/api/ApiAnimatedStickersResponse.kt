package com.quadarix.bobblesdk.animated_stickers.data.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedSticker
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.content.model.api.ApiTrend
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/** A page of animated stickers with the head add-ons they refer to. */
@JsonClass(generateAdapter = true)
data class ApiAnimatedStickersResponse(
    val gifs: List<ApiAnimatedSticker> = emptyList(),
    val accessories: List<Accessory>? = null,
    val wigs: List<Wig>? = null,
    val expressions: List<Expression>? = null
)

/** One animated sticker with the head add-ons it refers to. */
@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerResponse(
    val gif: ApiAnimatedSticker,
    val accessories: List<Accessory>? = null,
    val wigs: List<Wig>? = null,
    val expressions: List<Expression>? = null
)

/** The trending searches of the animated sticker store. */
@JsonClass(generateAdapter = true)
data class ApiTrends(val trends: List<ApiTrend>)

/** One animated sticker pack, as its details endpoint answers. */
data class ApiAnimatedStickerPackDetails(val gifPack: ApiAnimatedStickerPack)
