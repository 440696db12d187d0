package com.lorlemex.keyboard.content.textual

import ads.banner.TextualContentAdapter
import android.app.Activity
import android.view.ViewGroup
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TextualContentViewTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("mint.api.fallbackHost")
    }

    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun theLastCardShowsAgainWhenTheNextPageComesBackEmpty() {
        val nextPage = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("categories") -> MockResponse().setBody("""{"categories":[{"id":1,"name":"Love"}]}""")
                request.path!!.contains("nextToken=t2") -> MockResponse().setBody("""{"textualContents":[]}""")
                    .also { nextPage.await(20, TimeUnit.SECONDS) }
                else -> MockResponse().setBody((0 until 40).joinToString(",", """{"textualContents":[""", "]}") {
                    """{"id":$it,"viewType":"text","text":"card $it","nextToken":"${if (it == 39) "t2" else ""}"}"""
                })
            }
        }
        server.start()
        // the textual hosts are reserved names, so their calls reach this server as their fallback
        System.setProperty("mint.api.fallbackHost", server.url("/").toString().trimEnd('/'))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextualContentView(activity, null, "hi", null, false, null, "kb_home", 1)
        activity.setContentView(view, ViewGroup.LayoutParams(1080, 700))
        val list = view.recyclerView
        pumpUntil { (list.adapter?.itemCount ?: 0) == 40 }
        // at the end the next page starts loading; back up and down again, the last row shows the spinner
        list.scrollBy(0, 100_000)
        list.scrollBy(0, -100_000)
        list.scrollBy(0, 100_000)
        assertTrue(view.isContentLoading)
        assertTrue(list.findViewHolderForAdapterPosition(39) is TextualContentAdapter.LoadingViewHolder)
        nextPage.countDown()
        pumpUntil { !view.isContentLoading }
        ShadowLooper.idleMainLooper()
        list.scrollBy(0, 100_000)
        assertTrue(list.findViewHolderForAdapterPosition(39) is TextualContentAdapter.TextViewHolder)
    }
}
