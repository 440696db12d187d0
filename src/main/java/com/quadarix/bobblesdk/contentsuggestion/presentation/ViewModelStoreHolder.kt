package com.quadarix.bobblesdk.contentsuggestion.presentation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Exposes a standalone ViewModelStore as an owner that ViewModelProvider accepts.
 */
class ViewModelStoreHolder(private val store: ViewModelStore) : ViewModelStoreOwner {
    override val viewModelStore: ViewModelStore get() {
        return store
    }
}
