/*
 * Shows the empty-contents state. The image, message and CTA text come from the config's
 * error-state settings, and a tap on the CTA card calls the optional retry callback. When a
 * display config is present, it also sets the CTA card background and the CTA text color.
 * Instances come from create, which inflates the layout without attaching it.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.ErrorStateBinding
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import androidx.paging.LoadState

internal class EmptyContentViewHolder(
    private val binding: ErrorStateBinding,
    private val config: ContentSuggestionView.ContentSuggestionConfig?, private val onRetry: (() -> Unit)?
): RecyclerView.ViewHolder(binding.root) {

    fun bindError(loadState: LoadState.Error) {
        val uiConfigs = config?.getCSDV3UiConfigs()?.errorStateDisplayConfigs
        // Both branches set the same image and texts. Only this branch also recolors the CTA card
        // and its text from the display config.
        if (config?.getDisplayConfig() != null) {
            val displayConfig = config.getDisplayConfig()
                uiConfigs?.let {
                    binding.errorImage.setImageResource(it.getErrorDrawableResId())
                    binding.errorText.text = it.getErrorText()
                    binding.ctaText.text = it.getCtaText()
                }
            displayConfig?.let { binding.ctaCard.setCardBackgroundColor(it.cardBackgroundColor) }
            displayConfig?.let { binding.ctaText.setTextColor(it.textColor) }
        } else {
            uiConfigs?.let {
                binding.errorImage.setImageResource(it.getErrorDrawableResId())
                binding.errorText.text = it.getErrorText()
                binding.ctaText.text = it.getCtaText()
            }
        }
        // The listener is set again on each bind. With a null onRetry, a tap does nothing.
        binding.ctaCard.setOnClickListener {
            onRetry?.invoke()
        }
    }

    companion object {
        fun create(parent: ViewGroup, config: ContentSuggestionView.ContentSuggestionConfig?, onRetry: (() -> Unit)?): EmptyContentViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToParent is false because RecyclerView attaches item views itself.
            val binding = ErrorStateBinding.inflate(inflater, parent, false)
            return EmptyContentViewHolder(binding, config, onRetry)
        }
    }
}
