/*
 * Turns Paging load states into extra rows for a RecyclerView. A loading state becomes a
 * placeholder row. An error caused by EmptyContentsException becomes an empty-content row that
 * uses the optional onEmptyRetry callback. Any other error becomes an error panel that uses the
 * error callback. getStateViewType picks the view type, onCreateViewHolder builds the matching
 * holder from the shared config, and onBindViewHolder passes the current error to whichever error
 * holder it gets.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.EmptyContentViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.ErrorViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.PlaceholderViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

internal class ContentLoadStateAdapter(
    private val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig,
    private val error: () -> Unit,
    private val onEmptyRetry: (() -> Unit)?,
) : LoadStateAdapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        // Only error rows need binding, since placeholders are sized when created. The safe casts
        // let one method serve both error holders, and a holder of any other type is skipped.
        if (loadState is LoadState.Error) {
            (holder as? ErrorViewHolder)?.showLoadError(loadState)
            (holder as? EmptyContentViewHolder)?.bindError(loadState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RecyclerView.ViewHolder {
        return when (loadState) {
            is LoadState.NotLoading -> throw IllegalStateException()
            LoadState.Loading -> PlaceholderViewHolder.create(parent, contentSuggestionConfig.placeholderAspectRatio)
            is LoadState.Error -> {
                // This uses the same test as getStateViewType, so the view type and the holder
                // kind always agree.
                if (loadState.error is EmptyContentsException) {
                    EmptyContentViewHolder.create(parent, contentSuggestionConfig, onEmptyRetry)
                } else {
                    ErrorViewHolder.create(parent, contentSuggestionConfig, error)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only LoadState.Loading reports type 1. An empty-contents error reports type 3, and every other
     * state reports type 2.
     */
    override fun getStateViewType(loadState: LoadState): Int = when {
        // Loading is compared by equality, while Error is matched by its type and then by its
        // cause.
        loadState == LoadState.Loading -> PLACEHOLDER_VIEW_TYPE
        loadState is LoadState.Error && loadState.error is EmptyContentsException -> EMPTY_VIEW_TYPE
        else -> ERROR_VIEW_TYPE
    }

    companion object {
        private const val PLACEHOLDER_VIEW_TYPE = 1
        private const val ERROR_VIEW_TYPE = 2
        private const val EMPTY_VIEW_TYPE = 3
    }
}
