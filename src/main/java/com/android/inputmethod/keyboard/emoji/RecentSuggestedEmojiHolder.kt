/*
 * Keeps a capped list of recently suggested emojis with scores, oldest first. Inserting an emoji
 * that is already present moves it to the end. After each insert, the list is trimmed to the
 * newest `MAX_SIZE` entries. Readers get a copy, and `clear` empties the list.
 */
package com.android.inputmethod.keyboard.emoji

import com.lorlemex.keyboard.util.Logger
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import java.util.Collections

class RecentSuggestedEmojiHolder {

    /**
     * `Collections.synchronizedSet` locks each single call on the wrapper. The `LinkedHashSet`
     * underneath supplies the ordering.
     */
    private val recentSuggestedEmojis: MutableSet<EmojiWithScore> =
        Collections.synchronizedSet(
            object : LinkedHashSet<EmojiWithScore>() {

                // Re-adding an existing element moves it to the end of the insertion order
                override fun add(element: EmojiWithScore): Boolean {
                    if (!super.add(element)) {
                        remove(element)
                        super.add(element)
                    }

                    // Returns true even when the element was only moved, so callers cannot tell a
                    // move from a new insert.
                    return true
                }

                override val size: Int
                    get() = super.size

                override fun remove(element: EmojiWithScore): Boolean {
                    return super.remove(element)
                }

                override fun contains(element: EmojiWithScore): Boolean {
                    return super.contains(element)
                }
            }
        )

    @JvmName("getRecentSuggestedEmojis")
    internal fun getRecentSuggestedEmojis(): List<EmojiWithScore> {
        // A snapshot copy in oldest-to-newest order, so callers can iterate it while inserts
        // happen.
        return recentSuggestedEmojis.toList()
    }

    fun clear() {
        recentSuggestedEmojis.clear()
        Logger.logDebug(RECENT_EMOJI_HOLDER, "emojis cleared")
    }

    @JvmName("insert")
    internal fun insert(emojis: Collection<EmojiWithScore>) {
        // If the incoming collection repeats an emoji, the later occurrence wins its position at
        // the end.
        emojis.toList().forEach { recentSuggestedEmojis.add(it) }
        if (recentSuggestedEmojis.size > MAX_SIZE) {
            // Keeps the last MAX_SIZE in order. With 48 stored and 5 new distinct emojis, 53
            // entries remain, and the 3 oldest ones are dropped.
            val all = recentSuggestedEmojis.toList()
            val subList = all.subList(all.size - MAX_SIZE, all.size)
            // `subList` is a view of `all`, a separate list, so clearing the set does not affect
            // it before `addAll` copies it back.
            recentSuggestedEmojis.clear()
            recentSuggestedEmojis.addAll(subList)
        }
        Logger.logDebug(RECENT_EMOJI_HOLDER, "new emojis inserted: $recentSuggestedEmojis")
    }

    companion object {
        private const val MAX_SIZE = 50
        private const val RECENT_EMOJI_HOLDER = "recent_emoji_holder"
    }
}
