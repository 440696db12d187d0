package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.os.Looper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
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

    @Test
    fun aQueryReachesItsCollectorWithThePopTextFlagOfTheSameUpdate() {
        val view = ContentSuggestionView(RuntimeEnvironment.getApplication(), null)
        val seen = mutableListOf<Boolean>()
        view._viewScope.launch { view.inputQueryCollector.collectLatest { seen.add(view.isPopTextVisible) } }
        view.onTextUpdate("hello", isPopTextVisible = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), seen)
    }

    @Test
    fun settingTheViewUpAgainLeavesOneQueryCollector() {
        val view = ContentSuggestionView(RuntimeEnvironment.getApplication(), null)
        val config = ContentSuggestionView.ContentSuggestionConfig("hi", null, "kb", false, currentInputTextValue = "hi")
        view.initialiseAndSetData(config)
        view.initialiseAndSetData(config)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, view.inputQueryCollector.subscriptionCount.value)
    }
}
