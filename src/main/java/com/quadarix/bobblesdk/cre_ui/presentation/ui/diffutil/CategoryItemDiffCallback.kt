/*
 * Decides how header items are diffed: two headers count as the same item when their category
 * data, cast to CreCategory, have equal ids, and their contents count as changed only when both
 * hold QueryCategory data with different queries.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback

internal class CategoryItemDiffCallback :
    VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.HeaderItem>() {

    override fun areItemsSame(
        oldItem: VsListItem.HeaderItem,
        newItem: VsListItem.HeaderItem
    ) = (oldItem.category.data as CreCategory).id == (newItem.category.data as CreCategory).id

    override fun areContentsTheSame(
        oldItem: VsListItem.HeaderItem,
        newItem: VsListItem.HeaderItem
    ): Boolean {
        // Only query categories carry comparable content; all others are treated as unchanged
        return if (oldItem.category.data !is QueryCategory || newItem.category.data !is QueryCategory) {
            // A header that moves between query and non-query data also counts as unchanged, so it
            // is not rebound for that change.
            true
        } else {
            (oldItem.category.data as QueryCategory).query ==
                    (newItem.category.data as QueryCategory).query
        }
    }
}
