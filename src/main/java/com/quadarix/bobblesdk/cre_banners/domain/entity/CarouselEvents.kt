/*
 * Carries identifiers and trackers for one carousel event; every field but bannerNature, which
 * defaults to "carousel", may stay null.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import com.quadarix.bobblesdk.core.model.Tracker

data class CarouselEvents(
    val bannerId: String? = null,
    val itemId: String? = null,
    val storyId: String? = null,
    val ctaType: String? = null,
    val bannerNature: String = "carousel",
    val permissionName: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null
)
