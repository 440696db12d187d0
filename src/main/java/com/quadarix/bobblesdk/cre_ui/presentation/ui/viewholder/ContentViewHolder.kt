/*
 * Binds one recommended content item into an image view, or shows a placeholder background when
 * there is no content. bindContent treats the companion's hide and show payloads as loading-bar
 * toggles only. Any other bind is a full rebind that sets the rendering context, the content with
 * metadata looked up by category id, and a touch listener. Single and double taps reach the same
 * click callback, told apart by its last flag. The progress bar is inflated from its stub only
 * when first needed and reused after that.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ProgressBar
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener
import com.quadarix.bobblesdk.cre_ui.databinding.ContentItemBinding
import com.quadarix.bobblesdk.cre_ui.presentation.model.GenderUpdatePayload
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

/**
 * ViewHolder for content item
 */
internal class ContentViewHolder(
    binding: ContentItemBinding,
    displayConfig: ContentRecommendationView.DisplayConfig,
    private val renderingContext: ContentRenderingContext,
    private val contentMetadata: (VsCategoryId) -> ContentMetadata?,
    private val contentClickListener: (BobbleContent, ContentMetadata?, BobbleContentView, Boolean) -> Unit,
) : BindingViewHolder(binding) {

    private val placeholder = ColorDrawable(displayConfig.placeholderColor)
    private var loadingBar: ProgressBar? = null

    fun bindContent(content: BobbleContent?, vsCategoryId: VsCategoryId, payloads: List<Any>) {
        val itemBinding = binding as ContentItemBinding
        // The payload checks run in order, so hide wins when both sentinels are present, and
        // neither branch touches the bound content.
        if (payloads.contains(hidePayload)) {
            getLoadingBar().visibility = View.GONE
        } else if (payloads.contains(showPayload)) {
            getLoadingBar().visibility = View.VISIBLE
        } else {
            // A full rebind hides the bar only if it was inflated before, so a plain bind never
            // inflates the stub.
            loadingBar?.visibility = View.GONE
            itemBinding.imageView.contentRenderingContext = renderingContext
            content?.let {
                // Skip head content whose gender doesn't match the requested one
                if (payloads.find { it is GenderUpdatePayload } == null ||
                    (!content.isHeadSupported || ((payloads.find { it is GenderUpdatePayload } as GenderUpdatePayload).gender == content.supportedGender
                            || content.supportedGender == Gender.UNISEX))
                ) {
                    // Clearing the background undoes the placeholder background set when this
                    // holder was last bound with null content.
                    itemBinding.imageView.background = null
                    itemBinding.imageView.placeholder = placeholder
                    itemBinding.imageView.setContent(content, contentMetadata(vsCategoryId))
                    itemBinding.imageView.setOnTouchListener(
                        ContentTouchListener(
                            content,
                            vsCategoryId,
                            itemBinding,
                            itemBinding.root.context
                        )
                    )
                }
            } ?: run {
                itemBinding.imageView.background = placeholder
            }
        }
    }

    /**
     * A stub can be inflated only once, so the inflated bar is cached in loadingBar and returned
     * on later calls.
     */
    fun getLoadingBar(): ProgressBar {
        return loadingBar ?: run {
            val bar = (binding as ContentItemBinding).progressStub.inflate() as ProgressBar
            loadingBar = bar
            bar
        }
    }

    fun onRecycled() {
        (binding as ContentItemBinding).imageView.onViewRecycled()
    }

    /**
     * Each full bind with content attaches a new listener that holds that content and category id,
     * and metadata is looked up again at tap time.
     */
    private inner class ContentTouchListener(
        private val content: BobbleContent,
        private val vsCategoryId: VsCategoryId,
        private val itemBinding: ContentItemBinding,
        context: Context?,
    ) : DoubleTapTouchListener(context!!) {
        override fun onClick() {
            contentClickListener(
                content,
                contentMetadata(vsCategoryId),
                itemBinding.imageView,
                false
            )
        }

        override fun onDoubleTap() {
            contentClickListener(
                content,
                contentMetadata(vsCategoryId),
                itemBinding.imageView,
                true
            )
        }
    }

    companion object {

        fun getHidePayload() = hidePayload
        fun getShowPayload() = showPayload

        /**
         * These act as sentinels matched by reference, because payloads.contains relies on Any's
         * default identity equals.
         */
        internal val hidePayload = Any()
        internal val showPayload = Any()
    }
}
