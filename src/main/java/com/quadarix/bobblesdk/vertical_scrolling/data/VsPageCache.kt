/*
 * Loads pages of items for each category through a PageLoader, passing each page the token
 * returned by the page before it. requestPage starts one async job per (category, page) key. When
 * a job ends, its DataResult, success or failure, is emitted on flow and the key is removed.
 * results keeps each finished page's token. Page 0 needs no token. Any other page needs its
 * predecessor to be finished or still in jobs when its own load starts.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageLoader
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class VsPageCache(
    private val scope: CoroutineScope,
    private val itemDataSource: PageLoader,
) {
    /**
     * Holds in-flight loads; requestPage locks on this map whenever it adds or removes a key.
     */
    private val jobs: MutableMap<RequestKey, Deferred<DataResult>> = mutableMapOf()
    private val results: MutableMap<RequestKey, String?> = mutableMapOf()

    /**
     * Has no replay, so a result emitted while nothing collects is not kept for later collectors.
     */
    private val sharedFlow = MutableSharedFlow<DataResult>()
    val flow = sharedFlow as SharedFlow<DataResult>

    // Cancels and drops pending requests and cached tokens of the given categories.
    fun retainCategories(items: List<CategoryState>) {
        jobs.keys.removeAll { requestKey ->
            val matches = items.any { item -> item.categoryId == requestKey.vsCategoryId }
            if (matches) jobs[requestKey]?.cancel()
            matches
        }
        results.keys.removeAll { items.any { item -> item.categoryId == it.vsCategoryId } }
    }

    fun requestPage(
        categoryState: CategoryState,
        pageNumber: Int,
        pageCount: Int,
        isFromViewMore: Boolean,
    ) {
        val currentKey = RequestKey(categoryState.categoryId, pageNumber)
        val previousKey = RequestKey(categoryState.categoryId, pageNumber - 1)
        // A page already in flight is not requested twice. Its key is dropped after its result
        // has been emitted, or when its load cannot start.
        synchronized(jobs) {
            if (jobs.containsKey(currentKey)) return
            jobs[currentKey] = scope.async {
                // Read when the load starts, so a previous page that finished meanwhile gives its
                // token.
                var token = results[previousKey]
                // For example, page 2 with no stored token for page 1 waits on page 1's job and
                // takes nextToken from its result, while page 0 always loads with a null token.
                if (token == null && pageNumber != 0) {
                    val previousJob =
                        jobs[previousKey] ?: run {
                            synchronized(jobs) {
                                jobs.remove(currentKey)
                            }
                            // Throwing here fails this Deferred before anything is emitted, so
                            // flow receives no result for this page.
                            throw Exception("Page number $pageNumber cannot be loaded until and unless page number ${pageNumber - 1} is loaded")
                        }
                    token = previousJob.await().nextToken
                }
                val result = itemDataSource.loadPage(
                    contentMetadata = categoryState.data,
                    nextToken = token,
                    reqLimit = pageCount
                )
                if (result.isSuccess) {
                    synchronized(results) {
                        results[RequestKey(categoryState.categoryId, pageNumber)] = result.getOrThrow().title
                    }
                }
                // On failure nextToken is null, data is empty and exception holds the cause.
                DataResult(
                    category = categoryState,
                    pageNumber = pageNumber,
                    pageCount = pageCount,
                    isSuccess = result.isSuccess,
                    nextToken = result.getOrNull()?.title,
                    data = result.getOrNull()?.items ?: emptyList(),
                    isFromViewMore = isFromViewMore,
                    exception = result.exceptionOrNull()
                ).also {
                    sharedFlow.emit(it)
                    // The key is freed only after emit returns, so a repeat request for this page
                    // made while collectors are still receiving it is ignored.
                    synchronized(jobs) {
                        jobs.remove(currentKey)
                    }
                }
            }
        }
    }

    data class RequestKey(
        val vsCategoryId: VsCategoryId,
        val pageNumber: Int,
    )

    data class DataResult(
        val category: CategoryState,
        val pageNumber: Int,
        val pageCount: Int,
        val isSuccess: Boolean,
        val nextToken: String?,
        val data: List<Any?>,
        val isFromViewMore: Boolean,
        val exception: Throwable?,
    )
}
