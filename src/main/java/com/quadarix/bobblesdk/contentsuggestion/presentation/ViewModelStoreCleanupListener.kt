package com.quadarix.bobblesdk.contentsuggestion.presentation

import android.view.View
import androidx.lifecycle.ViewModelStore

/**
 * Clears the given [ViewModelStore] when the view it is attached to is detached from its window.
 */
class ViewModelStoreCleanupListener(private val store: ViewModelStore) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        // Calls onCleared on every held ViewModel and empties the store; reattaching does not
        // restore them.
        store.clear()
    }
}
