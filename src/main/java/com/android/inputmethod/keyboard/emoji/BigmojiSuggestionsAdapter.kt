/*
 * Adapter for a RecyclerView that shows suggested content items, each drawn by a view that uses
 * the shared rendering context, metadata and placeholder drawable. Taps go to the supplied
 * callback. Each bind attaches a zoom-in animation to the row. Two items count as the same entry
 * when they are equal. For `BigmojiBobbleContent` items, the contents count as unchanged when the
 * URLs for the supported mime types match.
 */
package com.android.inputmethod.keyboard.emoji

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.BigmojiSuggestionBinding
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater

class BigmojiSuggestionsAdapter(
        private val context: Context,
        private val renderingContext: ContentRenderingContext,
        private val contentMetadata: ContentMetadata,
        private val onContentClickListener: (index: Int, item: BobbleContent) -> Unit
) :
    ListAdapter<BobbleContent, BigmojiSuggestionsAdapter.BigmojiContentViewHolder>(diffUtil(contentMetadata.supportedMimeTypes)) {

    /**
     * Loaded once per adapter and shared by every row. The type is nullable because
     * `ContextCompat.getDrawable` can return null.
     */
    private val placeholder: Drawable? = ContextCompat.getDrawable(
        context,
        R.drawable.content_suggestions_placeholders
    )

    override fun onBindViewHolder(holder: BigmojiContentViewHolder, position: Int) {
        val content = getItem(position)
        // This cast holds because `onCreateViewHolder` only ever builds holders around a
        // `BigmojiSuggestionBinding`.
        with(holder.binding as BigmojiSuggestionBinding) {
            this.content.run {
                contentRenderingContext = renderingContext
                // The qualified `this` is needed because, inside `run`, a bare `placeholder` would
                // refer to the content view's own property, not the adapter's drawable.
                this.placeholder = this@BigmojiSuggestionsAdapter.placeholder
                setContent(content, contentMetadata)
            }
            // The click reports the row's current position and the item captured when this row was bound.
            root.setOnClickListener {
                val currentPosition = holder.adapterPosition
                // `adapterPosition` is `NO_POSITION` while a row is being removed or its position
                // is pending, so taps in that window are dropped.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onContentClickListener(currentPosition, content)
                }
            }
            holder.startAnimation()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigmojiContentViewHolder =
        BigmojiSuggestionBinding.inflate(context.layoutInflater, parent, false)
            .let(::BigmojiContentViewHolder)

    class BigmojiContentViewHolder(binding: BigmojiSuggestionBinding) :
        BindingViewHolder(binding) {

        // Loaded once per holder, so every rebind of the same holder reuses this one `Animation`
        // object.
        private val animation: Animation =
            AnimationUtils.loadAnimation(binding.getRoot().getContext(), R.anim.zoom_in)

        fun startAnimation() {
            binding.getRoot().setAnimation(animation)
        }
    }

    companion object {

        /**
         * The mime type list comes from the metadata passed to the constructor, so the diff and
         * the rendering use the same formats.
         */
        fun diffUtil(supportedMimeTypes: List<String>) =
            object : DiffUtil.ItemCallback<BobbleContent>() {
                override fun areItemsTheSame(oldItem: BobbleContent, newItem: BobbleContent) =
                    oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: BobbleContent,
                    newItem: BobbleContent
                ): Boolean {
                    // Non-Bigmoji items cast to null. Two such items that are already equal
                    // therefore always count as having the same contents and are never rebound by
                    // a diff.
                    val oldDiff =
                        (oldItem as? BigmojiBobbleContent)?.getUrlForMimeTypes(supportedMimeTypes)
                    val newDiff =
                        (newItem as? BigmojiBobbleContent)?.getUrlForMimeTypes(supportedMimeTypes)
                    // For example, a Bigmoji item whose URL for the supported types is unchanged
                    // is not redrawn, even if other fields differ.
                    return oldDiff == newDiff
                }
            }

    }

}
