package com.quadarix.bobblesdk.vertical_scrolling.tabsync

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.vertical_scrolling.utils.LayoutManagerUtilsKt

/**
 * Keeps a tab layout and a vertical list in step: tab i stands for the list section starting at
 * indices[i]. Scrolling the list selects the tab of the first visible item, and selecting a tab
 * scrolls its section to the top. A selection that follows a tap on a tab (a click reported by
 * the helper) always scrolls; ignoreTabSelection only stops other (programmatic) selections scrolling.
 */
class TabSyncMediator(
    private val recyclerView: RecyclerView,
    private val tabLayout: TabLayout,
    private var indices: List<Int>,
) {
    private val helper = TabSyncHelper(tabLayout)
    private var ignoreTabSelection = false
    private var selectingFromScroll = false
    private var tabTapped = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager ?: return
            val first = LayoutManagerUtilsKt.firstVisiblePosition(manager)
            val tabIndex = indices.indexOfLast { it <= first }
            if (tabIndex < 0 || tabIndex == tabLayout.selectedTabPosition) return
            selectingFromScroll = true
            tabLayout.getTabAt(tabIndex)?.select()
            selectingFromScroll = false
        }
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (!selectingFromScroll && (tabTapped || !ignoreTabSelection)) scrollTo(tab.position)
            tabTapped = false
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {
            if (tabTapped || !ignoreTabSelection) scrollTo(tab.position)
            tabTapped = false
        }
    }

    init {
        helper.addListener { _, _ -> tabTapped = true }
        attach()
    }

    /** Listens to the list and the tabs (again after detach); a second call adds nothing. */
    fun attach() {
        detach()
        recyclerView.addOnScrollListener(scrollListener)
        tabLayout.addOnTabSelectedListener(tabListener)
    }

    fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
        tabLayout.removeOnTabSelectedListener(tabListener)
    }

    fun updateTabs(indices: List<Int>) {
        this.indices = indices
        helper.attachClickListeners()
    }

    fun setIgnoreTabSelection(ignore: Boolean) {
        ignoreTabSelection = ignore
    }

    fun setOnTabClickedListener(listener: (TabLayout.Tab, Int) -> Unit) {
        helper.addListener(listener)
    }

    fun selectTab(position: Int) {
        tabLayout.getTabAt(position)?.select()
        scrollTo(position)
    }

    private fun scrollTo(tabIndex: Int) {
        val position = indices.getOrNull(tabIndex) ?: return
        when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
            is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
            else -> recyclerView.scrollToPosition(position)
        }
    }
}
