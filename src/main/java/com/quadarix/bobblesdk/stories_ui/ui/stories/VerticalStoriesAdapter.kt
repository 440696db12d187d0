/*
 * Lists stories for a vertical feed, rendering each vertical story into its row's content view
 * with one rendering context shared by all rows, and reports taps by position.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.databinding.StoryBinding

internal class VerticalStoriesAdapter(
    val onClick: (Int) -> Unit,
    val renderingContext: ContentRenderingContext
) : ListAdapter<Story, VerticalStoriesAdapter.StoryViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<Story>() {
            // Both checks compare only ids, so a story whose id is unchanged counts as unchanged
            // and is not rebound when a new list is submitted, even if its other fields differ.
            override fun areItemsTheSame(
                oldItem: Story,
                newItem: Story
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: Story,
                newItem: Story
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val binding = StoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StoryViewHolder(binding)
    }

    inner class StoryViewHolder(private val binding: StoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Story) {
            // Only Story.VerticalStory items are rendered and made clickable; for any other Story
            // type bind sets nothing.
            if (item is Story.VerticalStory) {
                binding.content.contentRenderingContext = renderingContext
                // When present, the metadata has showLoader turned off in place before it is
                // passed on; a null metadata is passed as null.
                binding.content.setContent(item.bobbleStory, item.contentMetadata?.apply { showLoader=false })
                binding.root.setOnClickListener {
                    // Passes the row's layout position at click time, not the story itself.
                    onClick.invoke(layoutPosition)
                }
            }
        }
    }
}
