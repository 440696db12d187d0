package com.quadarix.bobblesdk.core.enums

/**
 * Ad placements the host app resolves to placement ids.
 */
enum class PlacementName {
    CONTENT_CATEGORY_CAROUSEL,
    CONTENT_DRAWER,
    CRICKET_SCORE_BAR,
    FOOTBALL_SCORE_BAR
}
