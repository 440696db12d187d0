/*
 * Pairs an emoji with a score, but equality and hashing use only the emoji, so entries differing
 * only in score collapse in sets and map keys.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

internal class EmojiWithScore(val emoji: String, val score: Float) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EmojiWithScore

        if (emoji != other.emoji) return false

        return true
    }

    override fun hashCode(): Int {
        return emoji.hashCode()
    }

    override fun toString(): String {
        return "EmojiWithScore(emoji=$emoji, score=$score)"
    }
}
