package com.quadarix.bobblesdk.cre_ui.presentation.model

import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType

/**
 * The grid the content list is laid out in: columns, item width, spacing between items and the
 * padding added to each item (GridLayoutCalculator works them out).
 */
class GridLayoutConfig(
    val spanCount: Int,
    val itemWidth: Int,
    val spacing: Int,
    val isLandscape: Boolean,
    val applyPadding: Boolean,
    val layoutManagerType: LayoutManagerType,
    val extraPadding: Int,
) {
    /** The first row holds a banner placeholder. */
    var enableBannerPlaceholder = false
}
