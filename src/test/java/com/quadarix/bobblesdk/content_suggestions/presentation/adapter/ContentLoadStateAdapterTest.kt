package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.widget.FrameLayout
import androidx.paging.LoadState
import com.quadarix.bobblesdk.content_suggestion.R
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.EmptyContentViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder.ErrorViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ContentLoadStateAdapterTest {
    @Test
    fun emptyResultOffersItsOwnRetryAndOtherErrorsTheRetryPanel() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val config = ContentSuggestionView.ContentSuggestionConfig(
            "hi", null, "user", false, packageName = "pkg", currentInputTextValue = "hi"
        )
        var retries = 0
        var emptyRetries = 0
        val adapter = ContentLoadStateAdapter(config, { retries++ }, { emptyRetries++ })

        val empty = LoadState.Error(EmptyContentsException())
        val emptyHolder = adapter.onCreateViewHolder(parent, empty)
        assertTrue(emptyHolder is EmptyContentViewHolder)
        adapter.onBindViewHolder(emptyHolder, empty)
        emptyHolder.itemView.findViewById<android.view.View>(R.id.cta_card).performClick()

        val failed = LoadState.Error(IOException("offline"))
        val errorHolder = adapter.onCreateViewHolder(parent, failed)
        assertTrue(errorHolder is ErrorViewHolder)
        errorHolder.itemView.findViewById<android.view.View>(R.id.retry_button).performClick()
        assertEquals(1 to 1, retries to emptyRetries)
    }
}
