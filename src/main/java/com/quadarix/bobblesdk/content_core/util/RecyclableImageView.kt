/*
 * Keeps a pool of GlideImageView objects built from the parent's context, treats every view as
 * recyclable, and calls onViewRecycled both when a view is recycled and when it is destroyed.
 */
package com.quadarix.bobblesdk.content_core.util

import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.views.GlideImageView

class RecyclableImageView(poolSize: Int) : ViewRecyclerPool<GlideImageView>(poolSize) {
    override fun onCreateView(parent: ViewGroup): GlideImageView = GlideImageView(parent.context)
    override fun canRecycle(view: GlideImageView): Boolean = true
    override fun onRecycled(view: GlideImageView) {
        view.onViewRecycled()
    }

    override fun onDestroyed(view: GlideImageView) {
        view.onViewRecycled()
    }
}
