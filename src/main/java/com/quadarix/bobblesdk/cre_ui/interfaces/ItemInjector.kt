package com.quadarix.bobblesdk.cre_ui.interfaces

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback

/**
 * Abstract class for injecting items into the CRE rows.
 * 
 * This class defines the contract for injecting additional items into the CRE rows.
 * 
 * @see Callback
 */
abstract class ItemInjector {
    /**
     * The items comparison callback to manage updates on the vertical scrolling view.
     */
    abstract val comparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.AddOnItem>

    /**
     * Returns a map of [VsCategoryId]s to the items to inject into them, keyed by integer.
     */
    abstract suspend fun getItems(categoryList: List<CreCategory>): Map<VsCategoryId, Map<Int, Any>>

    /**
     * Adapter for the injected view.
     */
    abstract val adapter: ItemInjectorAdapter

    /**
     * Null until onAttachCallback runs. A later attach replaces the earlier callback.
     */
    var callback: Callback? = null
    fun onAttachCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Declared as a fun interface so a lambda can be passed to onAttachCallback.
     */
    fun interface Callback {
        fun onRefresh()
    }
}
