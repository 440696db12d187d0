/*
 * Flattens an ordered list of category states, their paged content and their add-on entries into a
 * single list of VsListItem. Mutating calls change that state and set needsRefresh.
 * buildMergedList then rebuilds the snapshot from scratch. All position-based readers (getOrNull,
 * both indexOf overloads, getCategoryAt, getCategoryIndices, getLatestList) read only the last
 * built snapshot, so they stay stale until buildMergedList runs again. While no categories exist,
 * the snapshot is the placeholder list from submitPlaceholders.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.vertical_scrolling.enums.ErrorState
import com.quadarix.bobblesdk.vertical_scrolling.enums.ItemState
import com.quadarix.bobblesdk.vertical_scrolling.enums.ViewMoreState
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.DefaultVsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

class MergedList<CATEGORY>  {

    /**
     * Cleared only by buildMergedList, and only when at least one category exists. With an empty
     * category list it stays true after a build.
     */
    var needsRefresh = false
        private set

    /**
     * Per category, maps a content index to an add-on: key -1 places the add-on before the header,
     * and key i places it just before content item i.
     */
    private val addOnsMap = LinkedHashMap<VsCategoryId, Map<Int, Any>>()

    private val categoryStateList = ArrayList<CategoryState>()
    /**
     * Content for each category, split into pages; the paging rules are enforced by
     * PagedData.setPage.
     */
    private val itemsMap: LinkedHashMap<VsCategoryId, PagedData<VsListItem.ContentItem>> = LinkedHashMap()
    private val dummyList = ArrayList<VsListItem>()

    private var mergedList: List<VsListItem> = listOf()

    /**
     * Creates the category's PagedData on first use. A pageIndex beyond the next unused page
     * throws from setPage, and the exception reaches the caller.
     */
    private fun setPageDataInternal(page: Int, id: VsCategoryId, list: List<VsListItem.ContentItem>) {
        val pagedData = itemsMap[id]
            ?: PagedData<VsListItem.ContentItem>().also { itemsMap[id] = it }
        pagedData.setPage(page, list)
        needsRefresh = true
    }

    /**
     * A position equal to the current size appends. Anything larger changes nothing and returns
     * false.
     */
    fun addCategory(category: CategoryState, position: Int): Boolean = if (position <= categoryStateList.size) {
        categoryStateList.add(position, category)
        needsRefresh = true
        true
    } else {
        false
    }

    /**
     * Per category, the output order is: the -1 add-on, then the header if visible, then the
     * content with add-ons interleaved, then at most one trailing error or view-more item.
     * Example: a visible category with add-ons {-1:A, 2:B} and content c0, c1, c2 gives A, header,
     * c0, c1, B, c2.
     */
    fun buildMergedList() {
        if (categoryStateList.isEmpty()) {
            mergedList = dummyList
            return
        }

        val list = mutableListOf<VsListItem>()
        categoryStateList.forEach { category ->
            val startIndex = 0
            val addOnItemMap = addOnsMap[category.categoryId]
            addOnItemMap?.get(-1)
                ?.let { list.add(VsListItem.AddOnItem(category.categoryId, it)) }
            if (category.isVisible) {
                list.add(VsListItem.HeaderItem(category))
            }

            val pagedData = itemsMap[category.categoryId]
            var index = startIndex
            pagedData?.forEach { item ->
                addOnItemMap?.get(index)
                    ?.let { list.add(VsListItem.AddOnItem(category.categoryId, it)) }
                list.add(item)
                // Counts content items across all pages, so add-on keys address flat content
                // positions, not positions within a page.
                index = index.inc()
            }

            val error = category.error
            if (error != null) {
                list.add(
                    VsListItem.ErrorItem(
                        category.categoryId,
                        category.data,
                        error,
                        if (category.isRetried) {
                            ErrorState.LOADING
                        } else {
                            ErrorState.IDLE
                        }
                    )
                )
            } else if (!category.isLoading && category.isCached && (!category.isExpandable || category.page > 0)) {
                list.add(
                    VsListItem.ViewMoreItem(
                        category.categoryId,
                        pagedData?.size ?: 0,
                        category.viewMoreState
                    )
                )
            }
        }

        mergedList = list
        needsRefresh = false
    }

    /**
     * Returns early for an unknown id or an unchanged state, so no needless rebuild is flagged.
     */
    fun changeLoadMoreState(vsCategoryId: VsCategoryId, state: ViewMoreState) {
        val index = categoryStateList.indexOfFirst { it.categoryId == vsCategoryId }
        if (index == -1) return
        val categoryModel = categoryStateList[index]
        if (categoryModel.viewMoreState == state) return
        categoryModel.viewMoreState = state
        needsRefresh = true
    }

    fun findCategory(category: CATEGORY): CategoryState? =
        categoryStateList.firstOrNull { it.data == category }

    fun findCategoryById(id: VsCategoryId): CategoryState? =
        categoryStateList.firstOrNull { it.categoryId == id }

    /**
     * Resolves a snapshot position to its category by matching the item's categoryId. Returns null
     * for an out-of-range index or an unmatched id.
     */
    fun getCategoryAt(index: Int): CategoryState? {
        categoryStateList.forEach {
            if (it.categoryId == mergedList.getOrNull(index)?.categoryId) {
                return it
            }
        }
        return null
    }

    // Position of the first merged-list entry of each category, in category order
    fun getCategoryIndices(): List<Int> {
        // Each pass scans forward from lastIndex for the first item whose categoryId differs from
        // the previous category. Example: snapshot [H1, c, c, V1, H2, c] where category 1 has 2
        // items. Index 0 is recorded and lastIndex becomes max(0+2, 1)=2. The scan then skips c
        // and V1, records 4, and the result is [0, 4].
        var lastIndex = 0
        var lastCategoryId: VsCategoryId = DefaultVsCategoryId()
        val list = arrayListOf<Int>()
        categoryStateList.forEach { category ->
            for (index in lastIndex until mergedList.size) {
                if (mergedList[index].categoryId != lastCategoryId) {
                    list.add(index)
                    lastCategoryId = category.categoryId
                    val size = itemsMap[category.categoryId]?.size
                    // Content size alone is a lower bound on a category's span, since headers and
                    // add-ons also take slots. coerceAtLeast makes sure the next scan starts past
                    // the recorded index.
                    lastIndex = (lastIndex + (size ?: 0)).coerceAtLeast(index + 1)
                    break
                }
            }
        }
        return list
    }

    fun getCategoryList(): List<CATEGORY> = categoryStateList.map { it.data as CATEGORY }

    fun getOrNull(index: Int): VsListItem? = mergedList.getOrNull(index)

    /**
     * Returns the first snapshot match, or -1 if none.
     */
    fun indexOf(predicate: (VsListItem) -> Boolean): Int {
        mergedList.forEachIndexed { index, item ->
            if (predicate.invoke(item)) {
                return index
            }
        }
        return -1
    }

    fun markEof(vsCategoryId: VsCategoryId) {
        val index = categoryStateList.indexOfFirst { it.categoryId == vsCategoryId }
        if (index == -1) return
        // The flag set here is the one buildMergedList checks before adding a view-more row.
        categoryStateList[index].isLoading = true
        needsRefresh = true
    }

    fun removeCategory(categoryModel: CategoryState) {
        // Add-ons for this id remain in addOnsMap.
        categoryStateList.remove(categoryModel)
        itemsMap.remove(categoryModel.categoryId)
        needsRefresh = true
    }

    fun removeError(vsCategoryId: VsCategoryId) {
        findCategoryById(vsCategoryId)?.error = null
        // Flags a refresh even when no category has this id.
        needsRefresh = true
    }

    fun setCategoryError(categoryId: VsCategoryId, throwable: Throwable) {
        findCategoryById(categoryId)?.apply {
            this.error = throwable
            this@MergedList.needsRefresh = true
        }
    }

    /**
     * Positions run from 0 to count-1 whatever the page is. There is no runCatching here, so an
     * out-of-range page throws to the caller.
     */
    fun setFirstPageIdle(page: Int, vsCategoryId: VsCategoryId, count: Int) {
        val list = ArrayList<VsListItem.ContentItem>().apply {
            repeat(count) {
                add(
                    it,
                    VsListItem.ContentItem(
                        data = null,
                        page = page,
                        categoryId = vsCategoryId,
                        position = it,
                        itemState = ItemState.IDLE
                    )
                )
            }
        }
        setPageDataInternal(page, vsCategoryId, list)
    }

    fun setPageData(pageIndex: Int, categoryId: VsCategoryId, content: List<Any?>) {
        kotlin.runCatching {
            // Starts numbering at the page's flat offset so positions continue across pages.
            // Example: with pages of 10 and 10, page 1 gets positions 10 to 19.
            var position = itemsMap[categoryId]?.indexOf(pageIndex) ?: 0
            val list = ArrayList<VsListItem.ContentItem>(content.size).apply {
                for (item in content) {
                    add(
                        VsListItem.ContentItem(
                            data = item,
                            page = pageIndex,
                            position = position++,
                            categoryId = categoryId,
                            itemState = ItemState.SUCCESS
                        )
                    )
                }
            }

            setPageDataInternal(pageIndex, categoryId, list)
        }.onFailure {
            // On failure, such as a page index past the next unused one, the error is logged and
            // the content is dropped.
            BobbleCoreSDK.appController.logException("MergedList Vertical Scrolling", it)
        }
    }


    fun setPageLoading(pageIndex: Int, categoryId: VsCategoryId, limit: Int) {
        kotlin.runCatching {
            val itemsList = itemsMap[categoryId]
            // Skips rebuilding placeholders when the category already holds exactly limit items
            // across all pages.
            if (itemsList != null && itemsList.size == limit) {
                return@runCatching
            }
            // The placeholders replace whatever the page held before, or append it when it is the
            // next page.
            var position = itemsList?.indexOf(pageIndex) ?: 0
            val list = ArrayList<VsListItem.ContentItem>().apply {
                repeat(limit) {
                    add(
                        it,
                        VsListItem.ContentItem(
                            data = null,
                            page = pageIndex,
                            categoryId = categoryId,
                            position = position++,
                            itemState = ItemState.LOADING
                        )
                    )
                }
            }
            setPageDataInternal(pageIndex, categoryId, list)
        }.onFailure {
            BobbleCoreSDK.appController.logException("MergedList Vertical Scrolling", it)
        }
    }

    fun setRetrying(vsCategoryId: VsCategoryId, retrying: Boolean) {
        findCategoryById(vsCategoryId)?.apply {
            if (this.isRetried != retrying) {
                this@MergedList.needsRefresh = true
                this.isRetried = retrying
            }
        }
    }

    /**
     * Drops all content, so pages must be set again starting from page 0.
     */
    fun submitData(
        updatedCategories: List<CategoryState>,
        addOnsMap: Map<VsCategoryId, Map<Int, Any>>
    ) {
        categoryStateList.clear()
        categoryStateList.addAll(updatedCategories)
        itemsMap.clear()
        this.addOnsMap.clear()
        this.addOnsMap.putAll(addOnsMap)
        needsRefresh = true
    }

    fun submitPlaceholders(list: List<VsListItem>) {
        dummyList.clear()
        dummyList.addAll(list)
        needsRefresh = true
    }

    /**
     * Unlike submitData, this keeps categories and content.
     */
    fun updateAddOns(addOnsMap: Map<VsCategoryId, Map<Int, Any>>) {
        this.addOnsMap.clear()
        this.addOnsMap.putAll(addOnsMap)
        needsRefresh = true
    }

    /**
     * Only content items are compared. Passing null matches the first placeholder, since
     * placeholders carry null data.
     */
    fun indexOf(item: Any?): Int = mergedList.indexOfFirst {
        it is VsListItem.ContentItem && it.data == item
    }

    fun getLatestList(): List<VsListItem> = mergedList
}
