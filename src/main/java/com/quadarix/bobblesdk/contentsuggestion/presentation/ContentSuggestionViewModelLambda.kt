/*
 * Supplies a ContentSuggestionViewModel for a view. It picks a ViewModelStoreOwner and then asks a
 * ViewModelProvider for the model, keyed by a tag when one exists.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.contentsuggestion.viewmodel.ContentSuggestionViewModel
import com.quadarix.bobblesdk.core.utils.getParentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner

internal class ContentSuggestionViewModelLambda(
    private val view: View,
    private val tag: String?
) : () -> ContentSuggestionViewModel {
    override fun invoke(): ContentSuggestionViewModel {
        val parentActivity = view.context.getParentActivity()
        // The owner is tried in this order: the nearest owner in the hierarchy, then the parent
        // activity, then a new standalone store.
        val viewModelStoreOwner: ViewModelStoreOwner = view.getParentViewModelStoreOwner()
            ?: parentActivity
            ?: ViewModelStore().let { store ->
                // No owner in the hierarchy: clear the store once the view is detached
                view.addOnAttachStateChangeListener(ViewModelStoreCleanupListener(store))
                ViewModelStoreHolder(store)
            }

        val viewModelProvider = ViewModelProvider(viewModelStoreOwner)
        // An explicit tag takes priority over the view's tag. For example, a null tag and a view
        // tag of 7 give the key "7".
        val tag = tag ?: view.tag?.toString()
        // The same key on the same owner returns the same instance, so views with equal tags share
        // one model.
        return tag?.let {
            viewModelProvider.get(it, ContentSuggestionViewModel::class.java)
        } ?: viewModelProvider.get(ContentSuggestionViewModel::class.java)
    }
}
