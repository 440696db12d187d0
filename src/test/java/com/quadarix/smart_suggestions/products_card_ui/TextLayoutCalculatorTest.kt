package com.quadarix.smart_suggestions.products_card_ui

import android.text.SpannedString
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextLayoutCalculatorTest {
    @Test
    fun aShortTitleAndSubtitleGetOneLineEachAtTextSizesThatFitTheWidth() {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()

        val result = TextLayoutCalculator().processAttributes(
            ProcessingAttributes(1f, SpannedString("Shoes"), SpannedString("Running shoes"), null)
        )

        assertEquals(1, result.titleMaxLine)
        assertEquals(1, result.subtitleMaxLines)
        assertTrue("title ${result.titleFontSizeInPx}px in ${result.maxWidth}px", result.titleFontSizeInPx * 4 < result.maxWidth)
        assertTrue("subtitle ${result.subTitleFontSizeInPx}px", result.subTitleFontSizeInPx < result.titleFontSizeInPx)
    }
}
