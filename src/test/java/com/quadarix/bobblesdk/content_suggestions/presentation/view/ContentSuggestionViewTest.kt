package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentSuggestionViewTest {
    @Test
    fun earlierTextTypedAgainAfterAnUpdateIsSearchedAgain() {
        val view = ContentSuggestionView(RuntimeEnvironment.getApplication(), null)
        view.onTextUpdate("hello")
        runBlocking { view.updateContentSuggestions(null, "bye", "user") }
        view.onTextUpdate("hello")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hello" to "user", view.inputQueryCollector.replayCache.last())
    }
}
