package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem

// True only for content items whose content supports a head
internal object HeadSupportedFilter: (VsListItem) -> Boolean? {
    override fun invoke(it: VsListItem): Boolean? {
        if (it !is VsListItem.ContentItem) return false
        val item = it.data
        if (item !is BobbleContent) return false
        // Passes the flag through as is; the other branches always give false, never null.
        return item.isHeadSupported
    }
}
