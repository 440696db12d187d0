package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageLoader
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.ItemBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class VsPageCacheTest {
    // Answers page n of a category with items "n-0", "n-1" and the token "t<n>"; fails on "bad".
    private val tokens = mutableListOf<String?>()
    private val loader = object : PageLoader {
        override suspend fun loadPage(contentMetadata: Any, nextToken: String?, reqLimit: Int): Result<ItemBundle> {
            tokens += nextToken
            if (contentMetadata == "bad") return Result.failure(IllegalStateException("down"))
            val page = nextToken?.removePrefix("t")?.toInt()?.plus(1) ?: 0
            return Result.success(ItemBundle(List(reqLimit) { "$page-$it" }, "t$page"))
        }
    }

    private fun category(data: String) = CategoryState(IntCategoryId(data.length), data, true, 2, 2, true, true)

    @Test
    fun nextPageIsLoadedWithPreviousPagesTokenAndFailuresAreReported() = runBlocking {
        withTimeout(10_000) { check() }
    }

    @Test
    fun aPageAskedForBeforeItsPreviousPageLoadsOnceThatPageIsThere() = runBlocking {
        withTimeout(10_000) {
            val supervisor = SupervisorJob(coroutineContext[Job])
            val cache = VsPageCache(CoroutineScope(coroutineContext + supervisor), loader)
            val results = async { cache.flow.take(2).toList() }
            yield()
            val stickers = category("stickers")
            // No page 0 yet, so this load fails before it starts
            cache.requestPage(stickers, 1, 2, false)
            repeat(3) { yield() }
            cache.requestPage(stickers, 0, 2, false)
            cache.requestPage(stickers, 1, 2, false)
            val pages = results.await().sortedBy { it.pageNumber }
            assertEquals(listOf(0, 1), pages.map { it.pageNumber })
            assertEquals(listOf("1-0", "1-1"), pages[1].data)
            supervisor.cancel()
        }
    }

    private suspend fun check() = coroutineScope {
        val cache = VsPageCache(this, loader)
        val results = async { cache.flow.take(3).toList() }
        yield()
        val stickers = category("stickers")
        cache.requestPage(stickers, 0, 2, false)
        cache.requestPage(stickers, 1, 2, true)
        cache.requestPage(category("bad"), 0, 2, false)
        val (first, second, failed) = results.await().sortedBy { it.category.data.toString() + it.pageNumber }.let {
            Triple(it[1], it[2], it[0])
        }
        assertEquals(listOf("t0"), tokens.filterNotNull())
        assertEquals(listOf("0-0", "0-1"), first.data)
        assertEquals(listOf("1-0", "1-1"), second.data)
        assertEquals("t1", second.nextToken)
        assertEquals(true, second.isFromViewMore)
        assertEquals(false, failed.isSuccess)
        assertEquals("down", failed.exception?.message)
    }
}
