/*
 * Resolves a ContentRecommendationViewModel for a view by choosing a ViewModelStoreOwner and
 * asking a ViewModelProvider for the model. The owner is the view's parent ViewModelStoreOwner,
 * else the parent activity, else a local store that is cleared when the view detaches. A key from
 * the constructor or from the view's tag selects a keyed instance; with neither, the class's
 * default key is used.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.core.utils.getParentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal class ContentRecommendationViewModelLookup(
    private val view: View,
    private val key: String?,
) : Function0<ContentRecommendationViewModel> {
    override fun invoke(): ContentRecommendationViewModel {
        val owner = view.context.getParentActivity()
        // The local fallback store is built only when both lookups return null, and its models are
        // cleared on detach.
        val vmLifecycle = view.getParentViewModelStoreOwner()
            ?: owner
            ?: let {
                // Fallback store that lives as long as the view stays attached
                val local = ViewModelStore()
                view.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) = Unit

                        override fun onViewDetachedFromWindow(v: View) {
                            local.clear()
                        }
                    },
                )
                object : ViewModelStoreOwner {
                    override val viewModelStore: ViewModelStore =
                        local
                }
            }
        val factory = ViewModelProvider(vmLifecycle)
        // The explicit key wins over the tag: with key null and tag 5, the key becomes "5".
        val vmKey = key ?: view.tag?.toString()
        vmKey?.let {
            factory[it, ContentRecommendationViewModel::class.java]?.let { return it }
        }
        // Reached when both the key and the tag are null.
        return factory[ContentRecommendationViewModel::class.java]
    }
}
