package com.quadarix.bobblesdk.cre_ui.data

import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.AddOnInjector
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

/**
 * Hands the item injector's items to vertical scrolling as add-ons, and its refreshes on.
 */
internal class CreItemInjectorWrapper(val injector: ItemInjector) : AddOnInjector<CreCategory>() {

    override fun onAttachCallback(callback: RefreshCallback) {
        super.onAttachCallback(callback)
        injector.onAttachCallback { callback.onRefresh() }
    }

    override suspend fun getAddOns(categoryList: List<CreCategory>): Map<VsCategoryId, Map<Int, Any>> =
        injector.getItems(categoryList)
}
