package com.android.inputmethod.keyboard.emoji.module

import androidx.recyclerview.widget.DiffUtil
import com.android.inputmethod.keyboard.emoji.Emoji

/**
 * Tells the emoji list which rows stay the same between two lists: an emoji row is the same emoji
 * in the same category, and it is redrawn when the skin it shows for [emojiType] changed.
 */
class EmojiDiffUtil(@Emoji.EmojiType private val emojiType: Int) : DiffUtil.ItemCallback<EmojiListItem>() {

    override fun areItemsTheSame(oldItem: EmojiListItem, newItem: EmojiListItem): Boolean = when {
        oldItem is EmojiListItem.Item && newItem is EmojiListItem.Item ->
            oldItem.emoji == newItem.emoji && oldItem.categoryPosition == newItem.categoryPosition
        oldItem is EmojiListItem.Header && newItem is EmojiListItem.Header -> oldItem.position == newItem.position
        oldItem is EmojiListItem.Search && newItem is EmojiListItem.Search -> oldItem.searchString == newItem.searchString
        oldItem is EmojiListItem.NoResult && newItem is EmojiListItem.NoResult -> oldItem.searchString == newItem.searchString
        else -> oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: EmojiListItem, newItem: EmojiListItem): Boolean =
        oldItem !is EmojiListItem.Item || newItem !is EmojiListItem.Item ||
            oldItem.emoji.getDefaultEmoji(emojiType) == newItem.emoji.getDefaultEmoji(emojiType)
}
