package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeneralBannerAdapterTest {
    private fun story(id: Int, title: String) = Story.ContentStory(object : BobbleStory(id, BobbleContent.Type.STATIC) {
        override val normalisedTitle: String = title
        override val previewUrl: String = "https://example.com/$title.png"
        override val isHeadSupported = false
        override val isOtfSupported = false
    }, null)

    private fun submitAndWait(adapter: GeneralBannerAdapter, list: List<BannerAction>) {
        adapter.submitList(list)
        // The diff runs on a background thread and is applied on the main looper.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.currentList == list) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aStoryThatKeepsItsIdButChangesIsBoundAgain() {
        val adapter = GeneralBannerAdapter({ false }, {})
        val changed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                for (p in positionStart until positionStart + itemCount) changed.add(p)
            }
        })
        val kept = BannerAction.SotdAction(story(2, "Same"))
        submitAndWait(adapter, listOf(BannerAction.SotdAction(story(1, "Old")), kept))

        submitAndWait(adapter, listOf(BannerAction.SotdAction(story(1, "New")), kept))

        assertEquals(listOf(0), changed)
    }
}
