/*
 * Adapts a list of BannerAction rows into three layouts: a story banner for "sotd", a general
 * banner for "load_more", and an empty row with a retry hook for "empty" and any other type. The
 * view type decides the layout. onBindViewHolder then binds by holder class and reads items
 * straight from currentList. The diff matches stories by id and every other row by full equality.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_banners.databinding.GeneralBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ItemEmptyBannerBinding
import com.quadarix.bobblesdk.cre_banners.databinding.ItemStoryBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.EmptyBannerViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.GeneralBannerViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.StoryBannerViewHolder

/**
 * isImpressionSet and putImpression are passed unchanged to general banner holders and are not
 * used anywhere else.
 */
class GeneralBannerAdapter(
    private val isImpressionSet: (Int) -> Boolean?,
    private val putImpression: (Int) -> Unit
) :
    BaseBannerAdapter<BannerAction, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * 0 is also the fallback in getItemViewType, so every unmatched type gets the empty layout.
     */
    private val EMPTY_TYPE = 0
    private val SOTD_TYPE = 1
    private val LOAD_MORE_TYPE = 2

    var clickListener: ((String, CarouselEvents) -> Unit)? = null
    var retryAction: (() -> Unit)? = null
    var compact: Boolean = false
    var impressions: HashMap<String, Item>? = null

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as BannerAction
        return when (item.type) {
            "sotd" -> SOTD_TYPE
            "empty" -> EMPTY_TYPE
            "load_more" -> LOAD_MORE_TYPE
            else -> EMPTY_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StoryBannerViewHolder -> {
                // When a sotd-typed position holds another BannerAction subclass, the bind is
                // skipped.
                if (currentList[position] is BannerAction.SotdAction)
                    holder.bindStory(
                        currentList[position] as BannerAction.SotdAction,
                        clickListener
                    )
            }
            is EmptyBannerViewHolder -> {
                holder.bindEmptyView { retryAction?.invoke() }
            }
            is GeneralBannerViewHolder -> {
                // In this adapter only load_more rows are given this holder, and they are the only
                // rows that receive the impression callbacks.
                holder.bind(
                    currentList[position],
                    clickListener,
                    impressions,
                    compact,
                    isImpressionSet,
                    putImpression
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SOTD_TYPE) {
            val binding =
                ItemStoryBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StoryBannerViewHolder(binding)
        } else if (viewType == LOAD_MORE_TYPE) {
            val binding = GeneralBannerBinding.inflate(parent.layoutInflater, parent, false)
            GeneralBannerViewHolder(binding)
        } else if (viewType == EMPTY_TYPE) {
            val binding = ItemEmptyBannerBinding.inflate(parent.layoutInflater, parent, false)
            EmptyBannerViewHolder(binding)
        } else {
            // This is the same as the empty branch, so any view type other than 1 or 2 gets the
            // empty row.
            val binding = ItemEmptyBannerBinding.inflate(parent.layoutInflater, parent, false)
            EmptyBannerViewHolder(binding)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BannerAction>() {
            override fun areItemsTheSame(
                oldItem: BannerAction,
                newItem: BannerAction
            ): Boolean {
                // Stories match by id alone, while other rows must be fully equal. A non-story row
                // whose fields change is therefore treated as one row removed and a new one
                // inserted, rather than an update.
                return if (oldItem is BannerAction.SotdAction && newItem is BannerAction.SotdAction) {
                    oldItem.story.id == newItem.story.id
                } else {
                    oldItem == newItem
                }
            }

            override fun areContentsTheSame(
                oldItem: BannerAction,
                newItem: BannerAction
            ): Boolean {
                // A story is unchanged only while it is the same story object, so a story that
                // keeps its id but comes with other fields is bound again.
                return if (oldItem is BannerAction.SotdAction && newItem is BannerAction.SotdAction) {
                    oldItem.story == newItem.story
                } else {
                    // For non-story pairs this repeats the equality check from areItemsTheSame, so
                    // it returns true whenever DiffUtil calls it for them.
                    oldItem == newItem
                }
            }

        }
    }

}
