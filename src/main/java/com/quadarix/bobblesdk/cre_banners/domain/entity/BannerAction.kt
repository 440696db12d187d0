/*
 * Defines the closed set of actions a banner can trigger, each tagged with a fixed type string;
 * actions without data are singleton objects, and the others wrap the data they act on.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions

/**
 * Each subclass passes a constant here, so every instance of one action has the same type.
 */
sealed class BannerAction(
    val type: String
) {
    class GenericAction(val item: Item) : BannerAction("generic")
    object EmptyAction : BannerAction("empty")

    class GrantPermissionAction(val item: Item) : BannerAction("grant_permission")

    object GrantContactsPermissionAction : BannerAction("grant_permission_contacts")

    object GalleryAction : BannerAction("gallery")

    object CameraAction : BannerAction("camera")

    class AddHeadAction(val suggestions: ContactCharacterSuggestions): BannerAction("add_head")

    class InviteAction(val invite: InviteFriendItem): BannerAction("invite")

    object LoadMoreAction: BannerAction("load_more")
    class SotdAction(val story: Story): BannerAction("sotd")
}
