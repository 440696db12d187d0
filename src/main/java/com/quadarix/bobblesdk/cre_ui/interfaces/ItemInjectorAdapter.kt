package com.quadarix.bobblesdk.cre_ui.interfaces

import android.view.ViewGroup
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder

/**
 * Creates and binds the views of the items an ItemInjector puts into the CRE rows.
 */
interface ItemInjectorAdapter {
    fun getItemViewType(item: Any?): Int

    fun onCreateViewHolder(viewType: Int, parent: ViewGroup, attachToParent: Boolean): BindingViewHolder

    fun onBindViewHolder(vh: BindingViewHolder, position: Int, item: Any, payload: List<Any>)

    /** Whether the item fills a whole row of the grid. */
    fun isItemSpanFull(item: Any?): Boolean
}
