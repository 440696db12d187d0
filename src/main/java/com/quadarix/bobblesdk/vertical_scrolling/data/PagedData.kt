/*
 * Presents an ordered list of pages as one flat read-only collection. Pages are set by index,
 * where the next unused index appends. size is a cached running total that setPage keeps in step
 * with the pages. Lookups walk the pages, so their cost grows with the number of pages.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

class PagedData<T>: Collection<T> {

    private val pages = mutableListOf<List<T>>()
    private var totalSize = 0

    /**
     * Returns the flat offset of a page's first item. A pageIndex equal to the page count gives
     * the total size, where an appended page would start. Larger or negative indices throw.
     */
    fun indexOf(pageIndex: Int): Int {
        if (pageIndex == pages.size) {
            return totalSize
        }
        var position = 0
        pages.forEachIndexed { index, list ->
            if (index == pageIndex) {
                return position
            }
            position += list.size
        }
        throw IndexOutOfBoundsException("Total number of pages: ${pages.size}, pageIndex requested: $pageIndex")
    }

    private fun addPage(list: List<T>) {
        pages.add(list)
        totalSize = this.size + list.size
    }

    override fun contains(element: T): Boolean = pages.any { it.contains(element) }
    override fun containsAll(elements: Collection<T>): Boolean =
        pages.flatten().containsAll(elements)

    operator fun get(index: Int): T = run {
        // currentIndex holds the last flat index of the pages already passed. Example: with pages
        // of sizes 3 and 2, index 4 misses 0..2, matches 3..4 and returns the second page's item
        // 1.
        var currentIndex = -1
        for (page in pages) {
            if (index in (currentIndex + 1)..(currentIndex + page.size)) {
                return@run page[index - (currentIndex + 1)]
            }
            currentIndex += page.size
        }
        throw IndexOutOfBoundsException("required index: $index, size: $size")
    }

    override val size: Int
        get() = totalSize

    override fun isEmpty(): Boolean = size == 0

    /**
     * Each next call goes through get, which walks the pages again.
     */
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var index = -1

        override fun hasNext(): Boolean = index + 1 < size

        override fun next(): T = get(++index)
    }

    /**
     * An empty list at the append index is ignored. An empty list at an existing index removes
     * that page and shifts later pages down by one.
     */
    fun setPage(pageIndex: Int, items: List<T>) {
        if (pageIndex == pages.size) {
            if (items.isNotEmpty()) {
                addPage(items)
            }
        } else if (pageIndex > pages.size) {
            throw IndexOutOfBoundsException()
        } else {
            if (items.isEmpty()) {
                val removedPage = pages.removeAt(pageIndex)
                totalSize = this.size - removedPage.size
            } else {
                val oldPage = pages[pageIndex]
                totalSize = this.size - oldPage.size
                pages[pageIndex] = items
                totalSize = this.size + items.size
            }
        }
    }

}
