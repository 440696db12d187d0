package com.quadarix.bobblesdk.core.deeplink

/**
 * Deeplinks of the host app that SDK screens open; null when the host has none.
 */
interface BobbleDeepLinks {
    val askStoragePermissionDeeplink: String?

    fun getStoryShareDeeplink(storyId: Int): String?

    fun getCreBannersInviteDeeplink(number: String, message: String): String?
}
