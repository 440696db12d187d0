/*
 * Binds up to five trends, each row showing its keyword and an icon chosen by its type, and passes
 * the tapped trend to onClick.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories_ui.databinding.TrendItemBinding
import com.quadarix.bobblesdk.stories_ui.StoryDrawableIds

class TrendsAdapter(val onClick: (Trends) -> Unit) :
    ListAdapter<Trends, TrendsAdapter.TrendViewHolder>(DIFF_CALLBACK) {
    
    companion object {
        /**
         * Trends match by keyword text; contents match only when the whole objects are equal, so a
         * changed type under the same keyword is rebound.
         */
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<Trends>() {
            override fun areItemsTheSame(
                oldItem: Trends,
                newItem: Trends
            ): Boolean {
                return oldItem.keyword.equals(newItem.keyword)
            }

            override fun areContentsTheSame(
                oldItem: Trends,
                newItem: Trends
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    // At most five trends are shown
    override fun getItemCount(): Int {
        // For a list of 8 trends this returns 5, so only positions 0 to 4 are ever bound while the
        // full list stays in currentList.
        val itemCount = currentList.size
        return if (itemCount <= 5) {
            itemCount
        } else {
            5
        }
    }

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder {
        val binding = TrendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TrendViewHolder(binding)
    }

    inner class TrendViewHolder(private val binding: TrendItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Trends) {
            // Type 1 gets the hot icon; every other value, including 0 and any unknown type, gets
            // the default icon.
            when (item.type) {
                1 -> {
                    binding.icon.setImageResource(StoryDrawableIds.TREND_ICON_HOT)
                }
                else -> {
                    binding.icon.setImageResource(StoryDrawableIds.TREND_ICON_DEFAULT)
                }
            }
            binding.keyword.text = item.keyword
            // Set on every bind, so a reused holder reports the trend it now shows rather than the
            // one it showed before.
            binding.root.setOnClickListener {
                onClick.invoke(item)
            }
        }
    }
}
