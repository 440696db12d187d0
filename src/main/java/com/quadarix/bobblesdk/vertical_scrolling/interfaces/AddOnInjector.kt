/*
 * Base for supplying add-on objects: getAddOns maps each VsCategoryId to Int-keyed objects, and
 * subclasses can signal through the stored RefreshCallback.
 */
package com.quadarix.bobblesdk.vertical_scrolling.interfaces

import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

abstract class AddOnInjector<CATEGORY> {

    interface RefreshCallback {
        fun onRefresh()
    }

    var callback: RefreshCallback? = null

    /**
     * Only one callback is kept, so attaching another replaces the previous one.
     */
    open fun onAttachCallback(callback: RefreshCallback) {
        this.callback = callback
    }

    abstract suspend fun getAddOns(categoryList: List<CATEGORY>): Map<VsCategoryId, Map<Int, Any>>
}
