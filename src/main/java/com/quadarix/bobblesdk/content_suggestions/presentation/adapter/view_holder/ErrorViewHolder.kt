/*
 * Shows the load-error panel and sends taps on both the retry button and the retry text to the one
 * retry callback. The listeners are set once at construction, since the callback does not change
 * between binds. showLoadError resets visibility on every bind. With a display config it shows the
 * themed icon and retry card and hides the plain button. Without one it shows only the plain
 * button. The message view appears only when the error carries a non-blank message.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.ErrorPanelBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import androidx.paging.LoadState

internal class ErrorViewHolder(
    private val binding: ErrorPanelBinding,
    private val config: ContentSuggestionView.ContentSuggestionConfig?,
    retry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.retryButton.setOnClickListener {
            retry.invoke()
        }
        binding.retryText.setOnClickListener {
            retry.invoke()
        }
    }

    fun showLoadError(loadState: LoadState.Error) {
        // A rebound holder may carry the previous state, so the views are reset first. The image
        // ends up hidden, because the later GONE overrides the true set just before it.
        binding.retryCard.visibility = View.GONE
        binding.noInternetImageView.isVisible = true
        binding.retryButton.isVisible = true
        binding.noInternetImageView.visibility = View.GONE

        // For example, with a display config present the icon is shown, the button is hidden, and
        // the card is colored and made visible.
        if (config?.getDisplayConfig() != null) {
            val displayConfig = config.getDisplayConfig()
            displayConfig?.let {
                binding.noInternetImageView.visibility = View.VISIBLE
                // The drawable is loaded through the SDK application context, not the view's own
                // context.
                binding.noInternetImageView.setImageDrawable(ContextCompat.getDrawable(
                    ContentSuggestionSDK.applicationContext,
                    it.iconResId))
            }
            binding.retryButton.visibility = View.GONE
            displayConfig?.let { binding.retryText.setTextColor(it.textColor) }
            displayConfig?.let {
                binding.retryCard.setCardBackgroundColor(it.cardBackgroundColor)
                binding.retryCard.visibility = View.VISIBLE
            }
        } else {
            binding.retryButton.visibility = View.VISIBLE
        }

        // A null or blank message hides the view. Only visibility is set here, not the text.
        binding.errorMsg.isVisible = !loadState.error.message.isNullOrBlank()
    }

    companion object {
        fun create(parent: ViewGroup, config: ContentSuggestionView.ContentSuggestionConfig?, retry: () -> Unit): ErrorViewHolder {
            return ErrorViewHolder(
                ErrorPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                config,
                retry
            )
        }
    }
}
