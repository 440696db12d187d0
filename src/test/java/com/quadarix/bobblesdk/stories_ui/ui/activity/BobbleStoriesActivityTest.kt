package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.StoryUiController
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BobbleStoriesActivityTest {
    private val app = RuntimeEnvironment.getApplication()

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
