/*
 * Reuses detached views of type T when a container's content is replaced. inflateView first
 * empties the parent into the reuse list, admitting only views that canRecycle accepts, and trims
 * that list to poolSize. It then hands out the oldest pooled view, or a new one, as the parent's
 * only child. PoolCache separately tracks views that have been handed out, capped at poolSize * 4.
 * onDestroyed fires for views evicted from either list.
 */
package com.quadarix.bobblesdk.content_core.util

import android.view.View
import android.view.ViewGroup
import java.util.LinkedList

abstract class ViewRecyclerPool<T : View>(var poolSize: Int) {

    private val viewPool = LinkedList<T>()
    /**
     * When more than poolSize * 4 views are tracked, the oldest tracked view is passed to
     * onDestroyed.
     */
    private val viewPoolLimiter = PoolCache(poolSize * 4, ::onDestroyed)

    private fun evictIfAboveThreshold() {
        // remove() takes from the head, so the oldest pooled views are destroyed first.
        while (viewPool.size > poolSize) {
            onDestroyed(viewPool.remove())
        }
    }

    fun clear() {
        while (viewPool.isNotEmpty()) {
            onDestroyed(viewPool.remove())
        }
        viewPoolLimiter.clear()
    }

    fun inflateView(parent: ViewGroup): T {
        // Children that canRecycle rejects are removed from the parent but are neither pooled nor
        // destroyed.
        recycle(parent)

        val view = if (viewPool.isNotEmpty()) {
            viewPool.pop().also { reusedView ->
                viewPoolLimiter.addView(reusedView)
            }
        } else {
            onCreateView(parent).also { newView ->
                viewPoolLimiter.addView(newView)
            }
        }

        parent.addView(view, 0)
        return view
    }

    fun recycle(parent: ViewGroup) {
        // Recycle all children of the parent
        while (parent.childCount > 0) {
            val child = parent.getChildAt(0)
            parent.removeView(child)

            try {
                // A child whose check or callbacks throw is logged and dropped, and the loop
                // continues.
                if (canRecycle(child as T)) {
                    viewPool.add(child)
                    viewPoolLimiter.removeView(child)
                    onRecycled(child)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        evictIfAboveThreshold()
    }

    abstract fun onCreateView(parent: ViewGroup): T
    abstract fun onRecycled(view: T)
    abstract fun onDestroyed(view: T)

    // Hook for the view to decide whether it can be recycled
    abstract fun canRecycle(view: T): Boolean

    class PoolCache<T : View>(
        private val cacheSize: Int,
        private val destroyCallback: (T) -> Unit,
    ) {
        private val viewHolder: LinkedList<T> = LinkedList()

        fun addView(view: T) {
            viewHolder.add(view)
            if (viewHolder.size > cacheSize) {
                while (viewHolder.size > cacheSize) {
                    // poll() removes from the head, so the earliest-added view is destroyed first.
                    viewHolder.poll()?.let { destroyCallback(it) }
                }
            }
        }

        fun clear() {
            while (viewHolder.isNotEmpty()) {
                viewHolder.poll()?.let { destroyCallback(it) }
            }
        }

        fun removeView(element: T?) {
            if (element != null)
                viewHolder.remove(element)
        }
    }
}
