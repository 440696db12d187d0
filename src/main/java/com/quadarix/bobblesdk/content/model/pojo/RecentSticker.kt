/*
 * Presents a stored recent-sticker row as static BobbleContent. Most overridden properties read
 * straight from the row on each access, but localPath and contentEventParams are read once, at
 * construction. Head and OTF support are always off, and the category id is fixed at -1.
 */
package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

/**
 * Only code inside this module can create one, and the row's localId becomes the content id.
 */
class RecentSticker internal constructor(internal val recentStickersModel: RecentStickersModel): BobbleContent(id = recentStickersModel.localId, type = Type.STATIC) {

    override val enableShareTextInKeyboard: Boolean
        get() = recentStickersModel.enableShareTextInKeyboard

    override val lastShareTimeStamp: Long?
        get() = recentStickersModel.timestamp

    /**
     * The preview points at the sticker's local file path rather than a remote URL.
     */
    override val previewUrl: String?
        get() =  recentStickersModel.localPath

    override val shareTexts: List<String?>?
        get() = recentStickersModel.shareTexts

    /**
     * Always null, because nothing in this class assigns it.
     */
    val currentVersion: Int? = null
    val localPath: String
    internal val contentEventParams: ContentEventParams
    override val isHeadSupported: Boolean = false
    override val isOtfSupported: Boolean
        get() = false

    override val contentCoreCategoryId: CoreCategoryIdInt
        get() = CoreCategoryIdInt(-1)

    /**
     * The content type is the static SDK's code name.
     */
    override val contentType: String
        get() = BobbleStaticContentSDK.codeName

    /**
     * These are snapshots taken from the model once. The getters above re-read the model on every
     * access.
     */
    init {
        localPath = recentStickersModel.localPath
        contentEventParams = recentStickersModel.contentEventParams
    }
}
