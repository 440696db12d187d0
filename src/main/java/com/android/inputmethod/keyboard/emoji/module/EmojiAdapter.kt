/*
 * Adapter for the emoji grid. It maps each `EmojiListItem` variant to one of four view types, and
 * headers, errors and no-result rows span a whole row. Emoji cells show the default form for
 * `emojiType`, plus an indicator when skin variants exist. Single tap, double tap and long press
 * go to the listeners. The listeners are set from outside and dropped when the adapter detaches
 * from its RecyclerView.
 */
package com.android.inputmethod.keyboard.emoji.module

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.EmojiViewEmojiBinding
import app.viewbinding.EmojiViewErrorBinding
import app.viewbinding.EmojiViewHeaderBinding
import com.android.inputmethod.keyboard.emoji.Emoji
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener
import com.quadarix.bobblesdk.cre_ui.databinding.ErrorLayoutBinding

/**
 * As a data class, its equality and hashCode come from `emojiType`, `titleList` and `spanCount`.
 * `titleList` is an `Array`, so it is compared by reference.
 */
data class EmojiAdapter(
    @Emoji.EmojiType val emojiType: Int,
    val titleList: Array<String>,
    val spanCount: Int,
) : ListAdapter<EmojiListItem, BindingViewHolder>(EmojiDiffUtil(emojiType)) {

    /**
     * These view type ids are returned by `getItemViewType` and switched on in
     * `onCreateViewHolder` and `getSpanSize`.
     */
    companion object {
        const val ITEM_EMOJI = 1
        const val ITEM_HEADER = 2
        const val ITEM_ERROR = 3
        const val NO_RESULT = 5
    }

    /**
     * The theme object is fetched once when the adapter is built and is reused by every bind.
     */
    private val theme = CurrentKeyboardTheme.getInstance().theme

    var emojiClickListener: ((Emoji, View, Int) -> Unit)? = null
    /**
     * Unlike `emojiClickListener`, this listener also receives the item's category position and
     * double-tap and hold events.
     */
    internal var emojiListener: EmojiView.EmojiListenerInternal? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun bind(binding: EmojiViewEmojiBinding, item: EmojiListItem.Item, position: Int) {
        val emoji = item.emoji
        val defaultEmoji = emoji.getDefaultEmoji(emojiType)
        val hasSkinTypes = emoji.hasSkinTypes(emojiType)
        binding.emojiBitmapView.text = defaultEmoji
        binding.variantIndicator.visibility = if (hasSkinTypes) View.VISIBLE else View.GONE
        val listener = object :
            DoubleTapTouchListener(binding.emojiBitmapView.context) {
            override fun onClick() {
                // A single tap notifies the internal listener first, then the public click
                // listener.
                emojiListener?.onEmojiClick(emoji, binding.root, item.categoryPosition, position)
                emojiClickListener?.invoke(emoji, binding.root, position)
            }

            override fun onDoubleTap() {
                emojiListener?.onEmojiDoubleClick(emoji, binding.root, position)
            }

            override fun onLongClick() {
                emojiListener?.onEmojiHold(item.emoji, binding.root, position)
            }
        }
        // Double-tap detection is enabled only for emojis with skin variants, which are the same
        // cells that show the variant indicator.
        listener.setDoubleTapEnabled(hasSkinTypes)
        binding.emojiBitmapView.setOnTouchListener(listener)
    }

    /**
     * The `when` is exhaustive over the sealed class with no `else`, so a new `EmojiListItem`
     * subclass fails to compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is EmojiListItem.Item -> ITEM_EMOJI
            is EmojiListItem.Error -> ITEM_ERROR
            is EmojiListItem.NoResult -> NO_RESULT
            is EmojiListItem.Header, is EmojiListItem.Search, is EmojiListItem.RecentHeader -> ITEM_HEADER
        }
    }

    fun getSpanSize(position: Int): Int {
        return when (getItemViewType(position)) {
            ITEM_EMOJI -> 1
            // These rows fill the full width. With a `spanCount` of 8, a header takes all 8
            // columns and each emoji takes 1, so 8 emojis fit per row.
            ITEM_HEADER, ITEM_ERROR, NO_RESULT -> spanCount
            else -> 1
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Dropping the listeners releases references to the host. They must be set again if the
        // adapter is attached once more.
        emojiListener = null
        emojiClickListener = null
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = getItem(position)
        // The branch is chosen by the binding type, so `Header`, `RecentHeader` and `Search` items
        // all share the header layout.
        when (val binding = holder.binding) {
            is EmojiViewHeaderBinding -> {
                binding.root.setTextColor(if (theme.isLightTheme) Color.BLACK else Color.WHITE)
                if (item is EmojiListItem.Header) {
                    // `Header.position` must be a valid index into `titleList`.
                    binding.root.setText(titleList[item.position])
                } else if (item is EmojiListItem.RecentHeader) {
                    binding.root.setText(R.string.recent_used)
                } else if (item is EmojiListItem.Search) {
                    binding.root.text = item.searchString
                } else if (item is EmojiListItem.NoResult) {
                    binding.root.setText(R.string.cre_no_stickers_found)
                }
            }

            is EmojiViewEmojiBinding -> {
                if (item is EmojiListItem.Item) {
                    bind(binding, item, position)
                }
            }

            is EmojiViewErrorBinding -> {
                binding.errorText.setTextColor(if (theme.isLightTheme) Color.BLACK else Color.WHITE)
            }
            is ErrorLayoutBinding -> {
                // This cast holds because `ErrorLayoutBinding` holders are only created for
                // `NO_RESULT`, which `getItemViewType` returns only for `NoResult` items.
                binding.errorMessage.text = binding.root.context.getString(
                    R.string.no_emojis_found,
                    (item as EmojiListItem.NoResult).searchString
                )
                binding.errorMessage.setTextColor(if (theme.isLightTheme) Color.BLACK else Color.WHITE)
                binding.errorImage.setImageResource(R.drawable.crv_no_internet)
                // The shared error layout's action buttons are hidden because this row offers no
                // action.
                binding.errorAction.visibility = View.GONE
                binding.errorSecondaryAction.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        return when (viewType) {
            ITEM_EMOJI -> BindingViewHolder(
                EmojiViewEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            ITEM_HEADER -> BindingViewHolder(
                EmojiViewHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            ITEM_ERROR -> BindingViewHolder(
                EmojiViewErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            NO_RESULT -> BindingViewHolder(
                ErrorLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            else -> throw Exception("Unknown view type")
        }
    }
}
