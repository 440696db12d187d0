package com.quadarix.bobblesdk.vertical_scrolling.sdk

import com.quadarix.bobblesdk.vertical_scrolling.data.MergedList
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.data.VsPageCache
import com.quadarix.bobblesdk.vertical_scrolling.data.exceptions.FirstPageEmptyException
import com.quadarix.bobblesdk.vertical_scrolling.enums.ItemState
import com.quadarix.bobblesdk.vertical_scrolling.enums.ViewMoreState
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.AddOnInjector
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageLoader
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.Executors

/**
 * Owns the state of the vertical scrolling list.
 *
 * Threading model:
 *  Most public API calls → pushed to single-thread executor → MergedList mutated there
 *  VsPageCache.flow      → processPageResult on executor
 *
 * updateCategoryIndices() is called at the end of every operation. It rebuilds the
 * merged list and emits it, and emits the category indices only when they changed.
 * It does nothing if the merged list needs no refresh.
 */
internal class VerticalScrollingController<CATEGORY>(
    scope: CoroutineScope,
    itemDataSource: PageLoader,
    private val addOnInjector: AddOnInjector<CATEGORY>?
) {
    /**
     * Latest merged list; the last emission is replayed to new collectors.
     */
    val latestList: SharedFlow<List<VsListItem>>
        get() = latestListFlow
    private val latestListFlow = MutableSharedFlow<List<VsListItem>>(replay = 1)
    private val mergedList = MergedList<CATEGORY>()
    /**
     * The single-thread dispatcher serializes every MergedList read and write launched through
     * this scope. The parent scope's Job is kept, so cancelling the parent also stops this work.
     */
    private val executorDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val scope = scope + executorDispatcher
    private val pageLoader = VsPageCache(this.scope, itemDataSource)
    private var categoryIndices = emptyList<Int>()
    val categoryIndicesState: StateFlow<List<Int>>
        get() = categoryIndicesFlow
    private val categoryIndicesFlow = MutableStateFlow<List<Int>>(emptyList())
    val errorEventsState: SharedFlow<ErrorEvent>
        get() = errorEvents
    /**
     * There is no replay and no buffer. An event emitted with no collector is dropped. While
     * collectors exist, emit suspends processPageResult until each one has received the event.
     */
    private val errorEvents = MutableSharedFlow<ErrorEvent>()

    init {
        this.scope.coroutineContext[Job]?.invokeOnCompletion { executorDispatcher.close() }
        this.scope.launch {
            launch {
                // Page results are handled one at a time on the executor, in the order the flow
                // delivers them.
                pageLoader.flow.collect { processPageResult(it) }
            }
            launch {
                // This runs in its own child coroutine, so a suspending onAttachCallback cannot
                // hold up the page-result collector.
                addOnInjector?.onAttachCallback(object : AddOnInjector.RefreshCallback {
                    override fun onRefresh() {
                        // onRefresh may arrive on any thread. refreshAddOns re-launches onto the
                        // executor before touching the merged list.
                        refreshAddOns()
                    }
                })
            }
        }
    }

    data class ErrorEvent(
        val vsCategoryId: VsCategoryId,
        val throwable: Throwable?,
        val errorId: String
    )

    /**
     * Rebuilds the merged list and pushes it to the UI flow, but only if the merged list
     * needs a refresh. The category indices are emitted only when they actually changed.
     */
    private fun updateCategoryIndices() {
        if (!mergedList.needsRefresh) return
        /**
         * Launched rather than run inline, so the rebuild queues behind work already on the single
         * thread.
         */
        scope.launch {
            mergedList.buildMergedList()
            // The list is emitted on Main. The code after withContext returns to the executor.
            withContext(Dispatchers.Main) {
                latestListFlow.emit(mergedList.getLatestList())
            }

            val newIndices = mergedList.getCategoryIndices()

            // This compares list contents. Unchanged indices are not re-emitted, even when the
            // item list was.
            if (categoryIndices != newIndices) {
                categoryIndices = newIndices
                categoryIndicesFlow.emit(newIndices)
            }
        }
    }

    /**
     * Single state transition for a completed page request.
     * Called from pageLoader.flow collector on the executor thread.
     */
    private suspend fun processPageResult(result: VsPageCache.DataResult) {
        val category = result.category
        if (!result.isSuccess) {

            mergedList.setPageData(
                pageIndex = result.pageNumber,
                categoryId = category.categoryId,
                content = emptyList()
            )

            // result.isFromViewMore is true for view-more requests. Only the button goes to ERROR, and
            // loaded pages stay visible. Otherwise the whole category shows an error.
            when (result.isFromViewMore) {
                true -> {
                    mergedList.changeLoadMoreState(category.categoryId, ViewMoreState.ERROR)
                    errorEvents.emit(
                        ErrorEvent(
                            vsCategoryId = category.categoryId,
                            throwable = result.exception,
                            errorId = "view_more"
                        )
                    )
                }

                false -> {
                    mergedList.setCategoryError(
                        categoryId = category.categoryId,
                        throwable = category.error ?: Exception("Something went wrong")
                    )
                    errorEvents.emit(
                        ErrorEvent(
                            vsCategoryId = category.categoryId,
                            throwable = result.exception,
                            errorId = "content_list"
                        )
                    )
                }
            }

            // The retry flag is cleared on both failure and success, so retryCategory can fire
            // again.
            mergedList.setRetrying(category.categoryId, false)

            updateCategoryIndices()

            return
        }

        // Success — store the loaded page data
        mergedList.setPageData(
            pageIndex = result.pageNumber,
            categoryId = category.categoryId,
            content = result.data
        )
        // An empty first page is reported as a category error. selectedIndex and page are not
        // advanced, so a retry requests the same page number again.
        if (result.pageNumber == 0 && result.data.isEmpty()) {
            val emptyPageError = FirstPageEmptyException()
            mergedList.setCategoryError(
                categoryId = category.categoryId,
                throwable = emptyPageError
            )
            errorEvents.emit(
                ErrorEvent(
                    vsCategoryId = category.categoryId,
                    throwable = emptyPageError,
                    errorId = "content_list"
                )
            )
        } else {
            // selectedIndex holds the last loaded page. Retry and view-more both request
            // selectedIndex + 1.
            category.selectedIndex = result.pageNumber
            category.page += 1
            mergedList.removeError(category.categoryId)
        }

        // Reset load-more button back to idle if this was a view-more request
        if (result.isFromViewMore) {
            mergedList.changeLoadMoreState(category.categoryId, ViewMoreState.IDLE)
        }

        // No more pages available (either explicit EOF or empty result)
        if (result.nextToken == null || result.data.isEmpty())
            // An empty page also ends paging, even if a next token was returned.
            mergedList.markEof(category.categoryId)
        mergedList.setRetrying(category.categoryId, false)

        updateCategoryIndices()
    }

    /**
     * Fetches add-on data for the given categories.
     * Returns an empty map if the injector is absent or returns null.
     */
    private suspend fun loadAddOns(categoryIds: List<CATEGORY>): Map<VsCategoryId, Map<Int, Any>> =
        addOnInjector?.getAddOns(categoryIds) ?: LinkedHashMap()

    /**
     * Single entry point for fetching a page.
     * Picks the limit for the page and fires the request.
     *
     * Callers:
     *   onItemVisible — scroll-triggered pagination → loadMore = false, transitionToLoading = true
     *   retryCategory — error retry                 → loadMore = false, transitionToLoading = false
     *   onViewMore    — explicit view-more tap       → loadMore = true,  transitionToLoading = false
     *
     * With transitionToLoading = true the page placeholder is set to loading before firing.
     */
    private fun loadPage(
        pageIndex: Int,
        category: CategoryState,
        loadMore: Boolean,
        transitionToLoading: Boolean
    ) {
        // Page 0 uses count and later pages use offset. For example, with count = 10 and offset =
        // 5, page 0 asks for 10 items and page 1 asks for 5.
        val limit = if (pageIndex == 0) category.count else category.offset
        if (transitionToLoading) {
            mergedList.setPageLoading(
                pageIndex = pageIndex,
                categoryId = category.categoryId,
                limit = limit
            )
        }
        pageLoader.requestPage(category, pageIndex, limit, loadMore)
    }

    /**
     * Reloads add-ons for the current categories and refreshes the list.
     */
    private fun refreshAddOns() = scope.launch {
        // With no categories, no add-on fetch happens and nothing is emitted.
        if (mergedList.getCategoryList().isNotEmpty()) {
            val addOns = loadAddOns(mergedList.getCategoryList())
            mergedList.updateAddOns(addOns)
            updateCategoryIndices()
        }
    }


    /**
     * Removes the category registered under the given opaque [id] and refreshes the list.
     * No-op if no category is registered under that id.
     * Only triggers a flow emission if something was actually removed.
     */
    fun removeCategoryById(id: Any?) = scope.launch {
        val category = mergedList.findCategory(id as CATEGORY) ?: return@launch
        mergedList.removeCategory(category)
        pageLoader.retainCategories(listOf(category))
        updateCategoryIndices()
    }


    /**
     * Loads add-ons, submits the categories and marks page 0 of each one as idle.
     * updateCategoryIndices() is called ONCE at the very end, regardless of how many
     * categories were submitted.
     */
    fun submitCategories(categoryList: List<CategoryState>) = scope.launch {
        val addOns = loadAddOns(categoryList.map { it.data as CATEGORY })
        mergedList.submitData(categoryList, addOns)
        categoryList.forEach { category ->
            if (category.count == 0) {
                mergedList.setCategoryError(category.categoryId, Exception("Initial limit is 0"))
            } else {
                mergedList.setFirstPageIdle(0, category.categoryId, category.count)
            }
        }

        updateCategoryIndices()
    }

    fun submitPlaceholders2(list: List<VsListItem>) = scope.launch {
        mergedList.submitPlaceholders(list)
        updateCategoryIndices()
    }

    /**
     * Returns the position of [id] in the merged list, looked up on the executor.
     */
    suspend fun indexOf(id: Any?): Int = withContext(scope.coroutineContext) {
        // Running on the executor keeps this read from interleaving with a mutation.
        mergedList.indexOf(id)
    }

    /**
     * Returns the position of the first item matching [predicate], looked up on the executor.
     */
    suspend fun indexOfFirst(predicate: (VsListItem) -> Boolean): Int = withContext(scope.coroutineContext) {
        mergedList.indexOf(predicate)
    }

    /**
     * Adds a new category at [index] and marks its page 0 as idle.
     * If mergedList.addCategory() returns false we bail before touching the flow.
     */
    fun addCategory2(category: CategoryState, index: Int) = scope.launch {
        val isAdded = mergedList.addCategory(category, index)
        // When the add fails, nothing is marked and nothing is emitted.
        if (!isAdded) return@launch
        if (category.count == 0) {
            mergedList.setCategoryError(category.categoryId, Exception("Initial limit is 0"))
        } else {
            mergedList.setFirstPageIdle(0, category.categoryId, category.count)
        }
        updateCategoryIndices()
    }

    /**
     * Loads the page of a visible content item if it is still IDLE,
     * then refreshes the list.
     */
    fun onItemVisible(position: Int) {
        scope.launch {
            // A null item ends the call with no refresh.
            val item = mergedList.getOrNull(position) ?: return@launch
            if (item is VsListItem.ContentItem) {
                val category = mergedList.getCategoryAt(position) ?: return@launch
                // Only IDLE pages load. A page already LOADING that scrolls into view again does
                // not fire a second request.
                if (item.state == ItemState.IDLE) {
                    loadPage(item.index, category, false, true)
                }
            }
            // The refresh runs for every non-null item, including ones that are not content items.
            updateCategoryIndices()
        }

    }

    /**
     * Marks the category as retrying and requests the page at selectedIndex + 1.
     * No-op if category not found or already retrying.
     */
    fun retryCategory(error: VsListItem.ErrorItem) = scope.launch {
        val category = mergedList.findCategoryById(error.categoryId) ?: return@launch
        // This guards against repeated taps while a retry request is still pending.
        if (category.isRetried) return@launch
        mergedList.setRetrying(category.categoryId, true)
        // No loading placeholder is set, so the error item stays until the result arrives.
        loadPage(
            pageIndex = category.selectedIndex + 1,
            category = category,
            loadMore = false,
            transitionToLoading = false
        )
        updateCategoryIndices()
    }

    /**
     * Manual view-more tap on an idle or failed view-more item.
     * Transitions view-more item to LOADING and fetches page at selectedIndex + 1.
     */
    fun onViewMore(viewMore: VsListItem.ViewMoreItem) {
        when (viewMore.state) {
            ViewMoreState.ERROR, ViewMoreState.IDLE -> {
                scope.launch {
                    val category = mergedList.findCategoryById(viewMore.categoryId)
                        ?: throw (IllegalStateException("category not found"))
                    // The state switches to LOADING before the request, so further taps fall into the
                    // no-op branch until the result resets it.
                    mergedList.changeLoadMoreState(viewMore.categoryId, ViewMoreState.LOADING)
                    loadPage(category.selectedIndex + 1, category, true, false)
                    updateCategoryIndices()
                }
            }

            else -> {
                // no-op
            }
        }
    }

    companion object
}
