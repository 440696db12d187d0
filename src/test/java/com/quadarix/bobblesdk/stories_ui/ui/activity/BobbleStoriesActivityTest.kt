package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.StoryUiController
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BobbleStoriesActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CrossAppInterface::class.java)) { _, m, _ ->
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as CrossAppInterface
        BobbleCoreSDK.applicationContext = app
        BobbleCoreSDK.crossAppInterface = host
        BobbleCoreSDK.config = BobbleCoreConfig(host)
        BobbleStorySDK.appContext = app
        BobbleStorySDK.moshi = Moshi.Builder().build()
        BobbleStorySDK.cacheDir = app.cacheDir.path
    }

    @Test
    fun theSavedStoriesSourceOpensTheSavedStoriesScreenAndAsksForStorage() {
        val intent = StoryUiController.newBuilder(app).setSource(StoryUIController.Source.SAVED_STORIES).intent
        val activity = Robolectric.buildActivity(BobbleStoriesActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.savedStoriesFragment, navHost.navController.currentDestination?.id)
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is SavedStoriesFragment)
        assertEquals(SavedStoriesFragment.REQUEST_CODE_PERMISSION_STORAGE, shadowOf(activity).lastRequestedPermission.requestCode)
    }
}
