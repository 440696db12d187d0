package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack

/**
 * A sticker pack from the store (API) or from the user's stored packs.
 */
class BobbleStickerPack private constructor(
    override val id: Int,
    override val name: String?,
    override val description: String?,
    override val icon: String?,
    override val banner: String?,
    override val shareUrl: String?,
    override val isAllowedUserDelete: Boolean,
    override val isAutoDownloaded: Boolean,
    override val isHeadSupported: Boolean,
    override val isRequireUserHead: Boolean,
    override val isVisited: Boolean,
) : BobbleContentPack() {

    constructor(pack: ApiStickerPack, isAutoDownloaded: Boolean) : this(
        pack.id, pack.name, pack.description, pack.getIconUri(), pack.getBannerUri(), pack.shareURL,
        pack.allowUserDelete ?: !isAutoDownloaded, isAutoDownloaded, pack.isHeadSupported,
        pack.requireUserHead, false
    )

    constructor(model: StickerPackModel) : this(
        model.id, model.name, model.description, model.iconUri, model.bannerUrl, null,
        model.isAllowUserDelete, model.isAutoDownloaded, model.isHeadSupported,
        model.isRequireUserHead, model.isVisited
    )
}
