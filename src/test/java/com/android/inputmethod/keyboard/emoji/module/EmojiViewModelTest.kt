package com.android.inputmethod.keyboard.emoji.module

import com.android.inputmethod.keyboard.emoji.Emoji
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EmojiViewModelTest {

    @Test
    fun skinToneEmojiFromTheGridWaitsForItsSkin() {
        val viewModel = EmojiViewModel().apply { emojiType = 1 }
        val thumbsUp = Emoji("\uD83D\uDC4D", listOf("\uD83D\uDC4D\uD83C\uDFFD"), emptyList(), true)

        // Category 0 (recents) keeps the click off the recents store.
        assertFalse(viewModel.onEmojiClick(thumbsUp, 0, false))
        assertTrue(viewModel.onEmojiClick(thumbsUp, 0, true))
        thumbsUp.defaultSkin = "\uD83D\uDC4D\uD83C\uDFFD"
        assertTrue(viewModel.onEmojiClick(thumbsUp, 0, false))
    }
}
