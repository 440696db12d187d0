/*
 * Holds one animated sticker pack from the API, with a Moshi-generated adapter; bannerUri and
 * iconUri return the nested banner JPG or icon PNG URL, or null when any link is missing.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerPack (
    var id: Int,
    var name: String?,
    var description: String?,
    var sku: String?,
    var banner: Banner? = null,
    var icon: Icon? = null,
    var shareURL: String? = null,
    var isHeadSupported: Boolean = false,
    var requireUserHead: Boolean = false,
    var allowUserDelete: Boolean? = null
) {

    val bannerUri: String?
        get() = banner?.jpg?.url

    val iconUri: String?
        get() = icon?.png?.url
}
