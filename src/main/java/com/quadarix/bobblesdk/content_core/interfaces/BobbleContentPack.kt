package com.quadarix.bobblesdk.content_core.interfaces

/**
 * A pack of contents (sticker pack, animated sticker pack) as shown in the store and the keyboard.
 */
abstract class BobbleContentPack {
    abstract val id: Int
    abstract val name: String?
    abstract val description: String?
    abstract val icon: String?
    abstract val banner: String?
    abstract val shareUrl: String?
    abstract val isAllowedUserDelete: Boolean
    abstract val isAutoDownloaded: Boolean
    abstract val isHeadSupported: Boolean
    abstract val isRequireUserHead: Boolean
    abstract val isVisited: Boolean
}
