/*
 * Binds one suggested content item into a content view and reports clicks with the item's current
 * adapter position. It also counts impressions per content type in a map shared with its owner.
 * Payloads 1, 2 and 3 only change the progress bar and return early, so the full rebind runs only
 * when none of them is present. The progress bar lives in a view stub that is inflated on first
 * use, and both payload handling and the full bind reach it through the progressBar override.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_suggestion.databinding.ContentItemBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils

class ContentViewHolder2(
    private val binding: ContentItemBinding,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Int, BobbleContent, ContentMetadata?) -> Unit,
    scope: CoroutineScope?,
) : CSDViewHolder(binding.root, scope)  {

    /**
     * A view stub can be inflated only once, and lazy caches that single result. runCatching turns
     * a failed inflate or a wrong view type into a cached null, after which every progress bar
     * call does nothing.
     */
    private val progressBarLazy: Lazy<ProgressBar?> = lazy {
        runCatching {
            binding.progressBarStub.inflate() as ProgressBar
        }.getOrNull()
    }

    override fun bind(
        content: BobbleContent?,
        renderingContext: ContentRenderingContext,
        metadata: ContentMetadata?,
        payloads: MutableList<Any>,
    ) {
        // Payloads 1 and 2 show and hide the progress bar, 3 starts its animation
        if (payloads.contains(1)) {
            progressBar?.isVisible = true
            return
        }
        // The checks run in order, so a list holding both 1 and 2 shows the bar and never hides
        // it.
        if (payloads.contains(2)) {
            progressBar?.isVisible = false
            return
        }
        if (payloads.contains(3)) {
            startProgressAnimation()
            return
        }

        // A recycled holder may still show a bar from its last item, so a full bind hides it
        // first.
        progressBar?.isVisible = false
        binding.content.contentRenderingContext = renderingContext
        binding.content.placeholder = placeholder

        // When content is null, setContent and the click listener are skipped, and the view keeps
        // what it was last given.
        content?.let { item ->
            binding.content.setContent(item, metadata)
            binding.content.setOnClickListener {
                // The position is read when the click happens, not at bind time, so it reflects
                // any later moves.
                onContentClick.invoke(absoluteAdapterPosition, item, metadata)
            }
        }

        (binding.contentContainer.layoutParams as? ConstraintLayout.LayoutParams)
            ?.dimensionRatio = metadata?.let { content?.getAspectRatio(it) } ?: "1:1"

        // Each impression adds one to the count for the item's type. For example, two impressions
        // of type A leave A mapped to 2. Items with no content type are not counted.
        binding.impressionLayout.onImpression = {
            content?.contentType?.let { type ->
                visibleContentCounter[type] =
                    (visibleContentCounter[type] ?: 0) + 1
            }
        }

        // Low-end devices skip the fade-in animation.
        if(ContentSuggestionSDK.deviceType != GeneralUtils.DeviceType.LOW_END_DEVICE)
            binding.content.startAnimation(fadeInAnimation)
    }

    override val contentView: BobbleContentView
        get() = binding.content

    override val progressBar: ProgressBar?
        get() = progressBarLazy.value

}
