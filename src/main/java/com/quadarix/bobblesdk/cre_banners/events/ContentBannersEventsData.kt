/*
 * Carries the per-banner values that ContentBannerEvents copies into its click and view events and
 * tracker calls.
 */
package com.quadarix.bobblesdk.cre_banners.events

import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Only isKeyboardView, deepLinkId and screenName are required; fields such as itemId or
 * isHeadcreated default to null and are read only by the click event or only by the view event.
 */
internal data class ContentBannersEventsData(
    val isKeyboardView: Boolean,
    val bannerNature: String? = null,
    val bannerId: String? = null,
    val deepLinkId: String,
    val screenName: String,
    val itemId: String? = null,
    val isHeadcreated: String? = null,
    val isContactsync: String? = null,
    val ctaType: String? = null,
    val storyId: String? = null,
    val permissionName: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null,
    val clickId: String? = null
)
