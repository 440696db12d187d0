package com.quadarix.bobblesdk.content_activity.domain.network

import ai.mint.keyboard.R
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.prompts.TopBarPromptFetcher
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import com.lorlemex.keyboard.preferences.ApiCallPrefs
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import topbar.prompts.PromptManager
import java.time.Duration
import java.util.concurrent.TimeUnit

/** App jobs on the server's answers and on the app's own start: top-bar prompts, content logs, the sticker store. */
@RunWith(RobolectricTestRunner::class)
class AppServerJobsTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("mint.api.baseUrl")
    }

    @Test
    fun aFetchedPromptIsFoundOnceItsKeywordIsTyped() {
        System.setProperty("mint.api.baseUrl", server.url("/").toString())
        server.enqueue(MockResponse().setBody("""{"prompts":[{"id":11,"type":"prompt",
            "settings":{"keywords":{"en":["pizza"]},"packageSets":["chat"]},
            "actions":[{"type":"banner","deeplink":"redirection/openWebView?url=https://example.com"}]}],
            "packageSets":{"chat":[{"packageName":"com.whatsapp","fields":["send"]}]}}"""))
        ApiCallPrefs.getInstance().lastKeyboardPromptCallTimestamp = 0
        TopBarPromptFetcher.fetch(RuntimeEnvironment.getApplication(), false)
        assertEquals("/v4/keyboardPrompts", server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath)
        var shown = PromptManager.findPromptByKeyword("order a pizza", "en", "com.whatsapp", "send")
        for (i in 0 until 100) {
            if (shown != null) break
            Thread.sleep(50)
            shown = PromptManager.findPromptByKeyword("order a pizza", "en", "com.whatsapp", "send")
        }
        assertEquals(11, shown!!.id)
        assertEquals("redirection/openWebView?url=https://example.com", shown.actions[0].deeplink)
        assertEquals(null, PromptManager.findPromptByKeyword("order a pasta", "en", "com.whatsapp", "send"))
    }

    @Test
    fun aPromptDroppedForItsUnknownDeeplinkDoesNotComeBackFromTheDatabase() {
        System.setProperty("mint.api.baseUrl", server.url("/").toString())
        server.enqueue(MockResponse().setBody("""{"prompts":[{"id":11,"type":"prompt",
            "settings":{"keywords":{"en":["pizza"]},"packageSets":["chat"]},
            "actions":[{"type":"banner","deeplink":"redirection/openWebView?url=https://example.com"}]},
            {"id":12,"type":"prompt","settings":{"keywords":{"en":["pasta"]},"packageSets":["chat"]},
            "actions":[{"type":"banner","deeplink":"nosuchpath/open"}]}],
            "packageSets":{"chat":[{"packageName":"com.whatsapp","fields":["send"]}]}}"""))
        ApiCallPrefs.getInstance().lastKeyboardPromptCallTimestamp = 0
        TopBarPromptFetcher.fetch(RuntimeEnvironment.getApplication(), false)
        server.takeRequest(10, TimeUnit.SECONDS)
        ApiCallPrefs.getInstance().lastKeyboardPromptCallTimestamp = 0 // lets the next fetch in this process go out
        ApiCallPrefs.getInstance().applyChanges()
        // the pizza prompt turns matchable once the save has cleared the table; the rows follow
        for (i in 0 until 100) {
            if (PromptManager.findPromptByKeyword("order a pizza", "en", "com.whatsapp", "send") != null) break
            Thread.sleep(50)
        }
        val dao = AppDatabase.getInstance().contextualPromptDao()
        for (i in 0 until 100) {
            if (runBlocking { dao.getItems() }.isNotEmpty()) break
            Thread.sleep(50)
        }
        PromptManager.loadPromptsFromDb() // as on the keyboard's next start
        var shown: Prompt? = null
        for (i in 0 until 40) {
            shown = PromptManager.findPromptByKeyword("order a pasta", "en", "com.whatsapp", "send")
            if (shown != null) break
            Thread.sleep(50)
        }
        assertEquals(null, shown?.id)
    }

    @Test
    fun contentActivityLogsGoToTheLogServersContentActivityPath() = runBlocking {
        System.setProperty("mint.api.baseUrl", server.url("/").toString())
        server.enqueue(MockResponse().setBody("\"ok\""))
        ContentActivityNetwork.uploadContent(byteArrayOf(1, 2, 3))
        assertEquals("/logs/contentActivity", server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath)
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView ?:
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    @Test
    fun theStickerStoreOpenedFromTheAppLoadsItsContentsWithoutTheKeyboard() {
        val store = Robolectric.buildActivity(ContentRecommendationViewActivity::class.java).setup().get()
        val contents = list(store.findViewById(R.id.content_view))
        for (i in 0 until 100) {
            if ((contents!!.adapter?.itemCount ?: 0) > 0) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(contents!!.adapter!!.itemCount > 0)
    }
}
