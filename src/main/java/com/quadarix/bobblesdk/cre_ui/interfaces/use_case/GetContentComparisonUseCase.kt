/*
 * Supplies the three comparison callbacks the vertical scrolling list uses to update content,
 * header and error items. UseCaseFactory returns a default implementation unless it is overridden.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback

interface GetContentComparisonUseCase {
    val itemComparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.ContentItem>
    val headerComparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.HeaderItem>
    val errorComparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.ErrorItem>
}
