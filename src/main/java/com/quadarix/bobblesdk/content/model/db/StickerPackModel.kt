package com.quadarix.bobblesdk.content.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack

/**
 * A sticker pack the user has: downloaded automatically, seeded or added from the store.
 */
@Entity(tableName = "StickerPackDownloadModel")
data class StickerPackModel(
    @PrimaryKey val ids: Int? = 0,
    val iconUri: String? = null,
    val name: String? = null,
    val description: String? = null,
    val bannerUrl: String? = null,
    val isAutoDownloaded: Boolean = false,
    var isVisited: Boolean = false,
    var timeStampVisited: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    val isHeadSupported: Boolean = false,
    @ColumnInfo(name = "requireUserHead") val isRequireUserHead: Boolean = false,
    @ColumnInfo(name = "allowUserDelete") val isAllowUserDelete: Boolean = false,
    var isDeletedByUser: Boolean = false,
    val sku: String? = null,
) {
    /**
     * When the API leaves allowUserDelete out, only packs that were not downloaded automatically
     * may be deleted by the user.
     */
    constructor(data: ApiStickerPack, isSeeded: Boolean) : this(
        ids = data.id,
        iconUri = data.getIconUri(),
        name = data.name,
        description = data.description,
        bannerUrl = data.getBannerUri(),
        isAutoDownloaded = isSeeded,
        isHeadSupported = data.isHeadSupported,
        isRequireUserHead = data.requireUserHead,
        isAllowUserDelete = data.allowUserDelete ?: !isSeeded,
        sku = data.sku,
    )

    constructor(stickerPack: BobbleStickerPack) : this(
        ids = stickerPack.id,
        iconUri = stickerPack.icon,
        name = stickerPack.name,
        description = stickerPack.description,
        bannerUrl = stickerPack.banner,
        isAutoDownloaded = stickerPack.isAutoDownloaded,
        isHeadSupported = stickerPack.isHeadSupported,
        isRequireUserHead = stickerPack.isRequireUserHead,
        isAllowUserDelete = stickerPack.isAllowedUserDelete,
    )

    val id: Int
        get() = ids ?: 0
}
