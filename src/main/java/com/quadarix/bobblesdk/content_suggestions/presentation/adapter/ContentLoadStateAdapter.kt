package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.EmptyContentViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.ErrorViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.PlaceholderViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import w1.m_2
import w1.n_2

/**
 * Chooses a placeholder, empty-state or error holder for the given load state.
 */
internal class ContentLoadStateAdapter(
    private val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig,
    private val error: () -> Unit,
    private val onEmptyRetry: (() -> Unit)?,
) : n_2<RecyclerView.ViewHolder>() {

    /**
     * Only a_2 states bind anything. The safe casts let each holder receive only its own call, and
     * the placeholder gets none.
     */
    override fun k(holder: RecyclerView.ViewHolder, loadState: m_2) {
        if (loadState is m_2.a_2) {
            (holder as? ErrorViewHolder)?.showLoadError(loadState)
            (holder as? EmptyContentViewHolder)?.bindError(loadState)
        }
    }

    override fun l(parent: ViewGroup, loadState: m_2): RecyclerView.ViewHolder {
        return when (loadState) {
            is m_2.c_2 -> throw IllegalStateException()
            m_2.b_2.b -> PlaceholderViewHolder.create(parent, contentSuggestionConfig.placeholderAspectRatio)
            is m_2.a_2 -> {
                // An EmptyContentsException from b() shows the empty view with its own optional
                // retry. Anything else shows the error panel.
                if (loadState.b() is EmptyContentsException) {
                    EmptyContentViewHolder.create(parent, contentSuggestionConfig, onEmptyRetry)
                } else {
                    ErrorViewHolder.create(parent, contentSuggestionConfig, error)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only m_2.b_2.b reports type 1. Every other state, empty or error, reports type 2.
     */
    override fun j(loadState: m_2): Int =
        if (loadState == m_2.b_2.b) PLACEHOLDER_VIEW_TYPE else ERROR_VIEW_TYPE

    companion object {
        private const val PLACEHOLDER_VIEW_TYPE = 1
        private const val ERROR_VIEW_TYPE = 2
    }
}
