package com.quadarix.bobblesdk.stories_ui.ui.fragments

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.NavHostFragment
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.StoryUiController
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchResultFragmentTest {
    @Test
    fun tappingRetryAfterAFailedSearchLoadsAgain() {
        val intent = StoryUiController.newBuilder(RuntimeEnvironment.getApplication())
            .setSource(StoryUIController.Source.SEARCH_RESULTS).setSearchString("cats").intent
        val activity = Robolectric.buildActivity(BobbleStoriesActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(activity)[StoriesViewModel::class.java]
        repeat(100) { if (model.verticalStoriesList.value !is Resource.Error) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        val seen = mutableListOf<Any>()
        model.verticalStoriesList.asLiveData().observeForever { seen.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.retry).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("states $seen", seen.any { it is Resource.Loading })
    }
}
