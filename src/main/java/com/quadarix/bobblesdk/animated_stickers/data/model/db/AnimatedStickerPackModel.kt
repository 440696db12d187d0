/*
 * Holds an animated sticker pack's details and state: icon, name, banner, download and user-delete
 * flags, and visit and creation times. Two constructors build it, one from an SDK
 * AnimatedStickerPack and one from an API response, and both start with isDeletedByUser false. id
 * exposes the nullable ids as a non-null Int.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.db

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerPack

data class AnimatedStickerPackModel(
    val ids: Int? = 0,
    val iconUri: String? = null,
    val name: String? = null,
    val description: String? = null,
    val bannerUrl: String? = null,

    val isAutoDownloaded: Boolean = false,
    var isVisited: Boolean = false,
    var timeStampVisited: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    val isHeadSupported: Boolean = false,
    val isRequireUserHead: Boolean = false,
    val isAllowUserDelete: Boolean = false,
    var isDeletedByUser:Boolean=false,
    val sku: String?=null
){
    /**
     * Visit state starts cleared and sku is null. timestamp takes the current time from its
     * default.
     */
    constructor(stickerPack: AnimatedStickerPack) : this(
        stickerPack.id,
        stickerPack.icon,
        stickerPack.name,
        stickerPack.description,
        stickerPack.banner,
        stickerPack.isAutoDownloaded,
        isVisited = false,
        timeStampVisited = 0,
        isHeadSupported = stickerPack.isHeadSupported,
        isRequireUserHead = stickerPack.isRequireUserHead,
        isAllowUserDelete = stickerPack.isAllowedUserDelete,
        isDeletedByUser=false,
        sku=null
    )
    /**
     * If the API leaves allowUserDelete null, deletion is allowed only for packs that were not
     * auto-downloaded, so isAutoDownloaded true gives false.
     */
    constructor(apiResponse: ApiAnimatedStickerPack, isAutoDownloaded: Boolean) : this(
        ids = apiResponse.id,
        iconUri = apiResponse.iconUri,
        name = apiResponse.name,
        description = apiResponse.description,
        bannerUrl = apiResponse.bannerUri,
        isAutoDownloaded = isAutoDownloaded,
        isHeadSupported = apiResponse.isHeadSupported,
        isRequireUserHead = apiResponse.requireUserHead,
        isAllowUserDelete = apiResponse.allowUserDelete ?: !isAutoDownloaded,
        isDeletedByUser=false
    )

    /**
     * A null ids maps to 0.
     */
    val id: Int
        get() = ids ?: 0
}
