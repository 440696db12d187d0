package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestion.databinding.ContentSuggestionItemBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils

/**
 * View holder for displaying regular content items.
 *
 * This class handles binding of content to the UI, and tracking content interactions and impressions.
 *
 * @property binding The binding for the content item layout
 * @property visibleContentCounter Map for tracking visible content items by type
 * @property onContentClick Callback invoked when content is clicked
 */
class ContentViewHolder(
    private val binding: ContentSuggestionItemBinding,
    private val visibleContentCounter: MutableMap<String, Int>,
    private val onContentClick: (Int, BobbleContent, ContentMetadata?) -> Unit
) : CSDViewHolder(binding.root) {

    /**
     * Progress bar for displaying loading state, inflated on first use
     */
    override val progressBar: ProgressBar? by lazy {
        // Lazy inflates the stub at most once and caches the result; a failed inflate is cached as
        // null, so every use goes through a null check.
        try {
            binding.progressStub.inflate() as ProgressBar
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Content view for displaying the main content
     */
    override val contentView: BobbleContentView
        get() = binding.content

    /**
     * Binds content to the view holder, handling different states and updates.
     *
     * This method is responsible for:
     * - Setting up content rendering context
     * - Managing click listeners
     * - Tracking content impressions
     * - Handling progress indicators
     * - Applying animations when appropriate
     *
     * @param content The content to display, may be null
     * @param renderingContext Context containing rendering configuration
     * @param metadata Additional metadata about the content
     * @param payloads List of update payloads indicating what needs to be refreshed
     */
    override fun bind(
        content: BobbleContent?,
        renderingContext: ContentRenderingContext,
        metadata: ContentMetadata?,
        payloads: MutableList<Any>
    ) {
        // Payload 1 shows and payload 2 hides the progress bar without rebinding content. If both
        // are present, 1 wins.
        when {
            // Handle payload for showing progress indicator
            payloads.contains(1) -> {
                progressBar?.visibility = View.VISIBLE
                return
            }
            // Handle payload for hiding progress indicator
            payloads.contains(2) -> {
                progressBar?.visibility = View.GONE
                return
            }

            // Otherwise, handle full content update
            else -> Unit
        }

        // Hide progress bar for normal content display
        progressBar?.visibility = View.GONE

        // Update the content view
        binding.content.contentRenderingContext = renderingContext

        // The placeholder is set even when content is null.
        binding.content.placeholder = placeholder

        // Set up click listener for content interaction
        if (content != null) {
            // With null content, setContent and the click listener are skipped, so only the
            // rendering context and placeholder are applied.
            binding.content.setContent(content, metadata)
            // The position is read when the click happens, not at bind time, so it reflects moves
            // since binding. It can be RecyclerView.NO_POSITION (-1) if the item has been removed.
            binding.content.setOnClickListener { onContentClick.invoke(absoluteAdapterPosition, content, metadata) }
        }

        // Apply aspect ratio constraint if enabled in configuration
        if (ContentCoreSDK.contentCoreConfig?.useAspectRatio == true) {
            // The cast throws ClassCastException unless the content view sits in a
            // ConstraintLayout.
            val layoutParams = binding.content.layoutParams as ConstraintLayout.LayoutParams
            // Null content or a null aspect ratio falls back to a square "1:1".
            layoutParams.dimensionRatio = content?.aspectRatio ?: "1:1"
        }

        // Track impressions per content type
        binding.impressionContainer.onImpression = {
            content?.contentType?.let {
                // Each impression adds one for its content type; a missing key starts from 0.
                // Content without a type is not counted.
                visibleContentCounter[it] = (visibleContentCounter[it] ?: 0) + 1
            }
        }

        // Apply fade-in animation for non-low-end devices
        if (ContentSuggestionSDK.deviceType != GeneralUtils.DeviceType.LOW_END_DEVICE) {
            // Low-end devices skip the fade-in.
            binding.content.startAnimation(fadeInAnimation)
        }
    }
}
