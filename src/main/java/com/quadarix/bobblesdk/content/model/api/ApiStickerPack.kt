/*
 * Holds one sticker pack as read from JSON, with optional banner, icon, share link and head,
 * accessory, wig and expression data. Every property except id, name, description and sku has a
 * default.
 */
package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.Icon
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
data class ApiStickerPack(
    var id: Int,
    var name: String?,
    var description: String?,
    var sku: String?,
    var banner: Banner? = null,
    var icon: Icon? = null,
    var shareURL: String? = null,
    var isHeadSupported: Boolean = false,
    var requireUserHead: Boolean = false,
    var accessories: List<Accessory>? = null,
    var wigs: List<Wig>? = null,
    var expressions: List<Expression>? = null,
    var allowUserDelete: Boolean? = null,
) {

    /**
     * Each getter returns null when any step of its safe-call chain is absent.
     */
    fun getBannerUri() = banner?.jpg?.url

    fun getIconUri() = icon?.png?.url
}
