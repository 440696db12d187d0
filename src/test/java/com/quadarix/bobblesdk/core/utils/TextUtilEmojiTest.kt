package com.quadarix.bobblesdk.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class TextUtilEmojiTest {
    @Test
    fun emojiSequencesStayWholeAndTextIsSkipped() {
        val family = "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"
        val thumbDark = "\uD83D\uDC4D\uD83C\uDFFF"
        val flag = "\uD83C\uDDEE\uD83C\uDDF3"
        val heart = "\u2764\uFE0F"
        assertEquals(listOf(family, thumbDark, flag, heart), TextUtil.extractEmojis("hi $family$thumbDark ok${flag}1$heart"))
        assertEquals(1, TextUtil.charCount(family))
        assertEquals(2, TextUtil.charCount("$thumbDark$heart"))
    }
}
