/*
 * Models each row a vertically scrolling list can show as one subclass of a sealed type, so a
 * `when` over it can cover every kind. Every row carries a category id: headers take it from their
 * CategoryState, the loading row uses a fixed IntCategoryId(-1), and the other rows get it from
 * the caller.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.vertical_scrolling.enums.ErrorState
import com.quadarix.bobblesdk.vertical_scrolling.enums.ItemState
import com.quadarix.bobblesdk.vertical_scrolling.enums.ViewMoreState
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

sealed class VsListItem(val categoryId: VsCategoryId) {

    /**
     * Belongs to no real category; every instance shares the -1 id.
     */
    class LoadingItem : VsListItem(IntCategoryId(-1))

    class HeaderItem(val category: CategoryState) : VsListItem(category.categoryId) {
        override fun toString(): String {
            // Prints the class name of the category data, or "null" when the data is null.
            return "Header - ${category.data?.let { it::class.java.simpleName }}"
        }
    }

    class ContentItem(
        val data: Any?,
        page: Int,
        categoryId: VsCategoryId,
        val position: Int,
        itemState: ItemState,
    ) : VsListItem(categoryId) {
        /**
         * page is kept only as index and itemState only as state.
         */
        val index = page
        val state = itemState

        override fun toString(): String {
            return "$position, $data"
        }
    }

    class AddOnItem(vsCategoryId: VsCategoryId, val addOn: Any) : VsListItem(vsCategoryId) {

        override fun toString(): String {
            return "AddOn - ${addOn::class.java.simpleName}"
        }
    }

    class ErrorItem(vsCategoryId: VsCategoryId, val payload: Any?, val exception: Throwable, val state: ErrorState) :
        VsListItem(vsCategoryId) {
        override fun toString(): String {
            return "Error - $categoryId"
        }
    }

    class ViewMoreItem(vsCategoryId: VsCategoryId, val pageNumber: Int, val state: ViewMoreState) :
        VsListItem(vsCategoryId) {
        override fun toString(): String {
            return "ViewMore-$categoryId"
        }
    }
}
