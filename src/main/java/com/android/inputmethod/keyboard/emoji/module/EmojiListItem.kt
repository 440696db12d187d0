/*
 * Sealed set of rows the emoji grid can show. A category header carries its title index, search
 * and no-result rows carry the query, and an emoji row carries its category position.
 */
package com.android.inputmethod.keyboard.emoji.module

import com.android.inputmethod.keyboard.emoji.Emoji

sealed class EmojiListItem {

    class Header(val position: Int) : EmojiListItem()
    object RecentHeader : EmojiListItem()
    class Search(val searchString: String) : EmojiListItem()
    object Error : EmojiListItem()
    class NoResult(val searchString: String) : EmojiListItem()
    class Item(val emoji: Emoji, val categoryPosition: Int) : EmojiListItem()
}
