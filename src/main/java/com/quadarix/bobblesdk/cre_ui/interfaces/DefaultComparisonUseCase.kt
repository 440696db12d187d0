package com.quadarix.bobblesdk.cre_ui.interfaces

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentComparisonUseCase
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback.ComparisonItemCallback

/**
 * Compares list items by their category and position (content), or category (header and error),
 * and treats a changed content, load state or error state as a content change.
 */
internal class DefaultComparisonUseCase : GetContentComparisonUseCase {
    override val itemComparison = object : ComparisonItemCallback<VsListItem.ContentItem>() {
        override fun areItemsSame(oldItem: VsListItem.ContentItem, newItem: VsListItem.ContentItem) =
            oldItem.categoryId == newItem.categoryId && oldItem.position == newItem.position

        override fun areContentsTheSame(oldItem: VsListItem.ContentItem, newItem: VsListItem.ContentItem) =
            oldItem.state == newItem.state && oldItem.data == newItem.data
    }

    override val headerComparison = object : ComparisonItemCallback<VsListItem.HeaderItem>() {
        override fun areItemsSame(oldItem: VsListItem.HeaderItem, newItem: VsListItem.HeaderItem) =
            oldItem.categoryId == newItem.categoryId

        override fun areContentsTheSame(oldItem: VsListItem.HeaderItem, newItem: VsListItem.HeaderItem) =
            oldItem.category.data == newItem.category.data
    }

    override val errorComparison = object : ComparisonItemCallback<VsListItem.ErrorItem>() {
        override fun areItemsSame(oldItem: VsListItem.ErrorItem, newItem: VsListItem.ErrorItem) =
            oldItem.categoryId == newItem.categoryId

        override fun areContentsTheSame(oldItem: VsListItem.ErrorItem, newItem: VsListItem.ErrorItem) =
            oldItem.state == newItem.state
    }
}
