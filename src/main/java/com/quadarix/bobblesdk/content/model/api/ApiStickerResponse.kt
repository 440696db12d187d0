/*
 * Bundles one required sticker with optional accessory, wig and expression lists, each defaulting
 * to null. ApiStickerResponseJsonAdapter reads and writes it.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
data class ApiStickerResponse(
    var sticker: ApiSticker,
    var accessories: List<Accessory>? = null,
    var wigs: List<Wig>? = null,
    var expressions: List<Expression>? = null
)
