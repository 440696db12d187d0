package com.quadarix.bobblesdk.content_core.interfaces

/** A view that releases what it renders when a list recycles it. */
interface RecyclableView {
    fun onViewRecycled()
}
