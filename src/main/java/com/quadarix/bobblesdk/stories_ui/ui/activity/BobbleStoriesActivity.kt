/*
 * Hosts the stories navigation graph and picks its start screen from the integer "source" extra.
 * The rendering context is created with the activity, started in onCreate and disposed of in
 * onDestroy. The story cache is saved once rendering starts and cleared after destroy. Permission
 * and activity results are passed on to the shared StoriesViewModel.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.fragments.VerticalStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel
import kotlinx.coroutines.launch

class BobbleStoriesActivity : LocaleBaseActivity() {

    private val viewModel: StoriesViewModel by viewModels()
    /**
     * Created with the activity, started in the onCreate coroutine and disposed of in onDestroy,
     * so each activity instance owns its own context.
     */
    private var renderingContext: ContentRenderingContext = BobbleStorySDK.newContentRenderingInstance()
    /**
     * Holds a Source ordinal and stays ICON until onCreate reads the intent, which has to happen
     * before setupNavHost uses it.
     */
    private var source = StoryUIController.Source.ICON.ordinal

    fun getRenderingContext(): ContentRenderingContext {
        return renderingContext
    }

    /**
     * On API 33 and above, exactly two results must both be granted, so a single result or
     * [GRANTED, DENIED] gives false. Below API 33 only the first entry is checked, so callers must
     * rule out an empty array first.
     */
    private fun isPermissionGranted(grantResults: IntArray): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (grantResults.size == 2) {
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    return false
            } else {
                return false
            }
            true
        } else {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                return false
            true
        }
    }

    /**
     * The start destination is set on the inflated graph before it is assigned, because assigning
     * the graph navigates to its start destination.
     */
    private fun setupNavHost() {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        val navGraph = navController.navInflater.inflate(R.navigation.stories_nav_graph)
        // VERTICAL_STORIES and VERTICAL_STORY_AD both open the vertical stories screen, and any
        // unlisted value, ICON included, falls through to storiesFragment.
        navGraph.setStartDestination(
            if (source == StoryUIController.Source.VERTICAL_STORIES.ordinal)
                R.id.verticalStoriesFragment
            else if (source == StoryUIController.Source.VERTICAL_STORY_AD.ordinal)
                R.id.verticalStoriesFragment
            else if (source == StoryUIController.Source.SEARCH.ordinal)
                R.id.searchFragment
            else if (source == StoryUIController.Source.SAVED_STORIES.ordinal)
                R.id.savedStoriesFragment
            else if (source == StoryUIController.Source.SEARCH_RESULTS.ordinal)
                R.id.searchResultsFragment
            else if (source == StoryUIController.Source.SHARE.ordinal)
                R.id.shareStoryFragment
            else
                R.id.storiesFragment
        )
        navController.graph = navGraph
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the head-creation request reaches the view model.
        if (requestCode == VerticalStoriesFragment.REQUEST_CODE_CREATE_HEAD && resultCode == Activity.RESULT_OK) {
            viewModel.setHeadCreation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        viewModel.onCreateBobbleStoriesActivity()
        window.navigationBarColor = Color.BLACK
        window.statusBarColor = Color.BLACK
        source = intent.getIntExtra("source", StoryUIController.Source.ICON.ordinal)
        if (source == StoryUIController.Source.ICON.ordinal) {
            // The custom enter and exit animation plays only for launches from ICON.
            overridePendingTransition(R.anim.story_enter, R.anim.story_exit)
        }
        // The layout must be inflated before setupNavHost, because its findFragmentById cast fails
        // if the nav host fragment is missing.
        setContentView(R.layout.activity_bobble_stories)
        setupNavHost()

        // The intent is applied only on first creation, so recreation keeps the view model's
        // retained state.
        if (savedInstanceState == null) {
            viewModel.setData(intent)
        }

        // saveStories runs only after start() returns, and both are cancelled if the activity's
        // lifecycle ends first.
        lifecycleScope.launch {
            getRenderingContext().start()
            BobbleStorySDK.cacheManager.saveStories()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        renderingContext.dispose()
        viewModel.onDestroyBobbleStoriesActivity()
        // The application scope lets clearStories outlive this activity, whose lifecycle scope is
        // already finished here.
        BobbleCoreSDK.applicationScope.launch {
            BobbleStorySDK.cacheManager.clearStories()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SavedStoriesFragment.REQUEST_CODE_PERMISSION_STORAGE) {
            // An empty result array, as from a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && isPermissionGranted(grantResults)) {
                viewModel.loadDownloadedStories()
            } else {
                viewModel.storagePermissionDenied()
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isEmpty() || !isPermissionGranted(grantResults)) {
                viewModel.storagePermissionDenied()
            } else {
                viewModel.startStoryDownload()
            }
        }
    }

    /**
     * Resumes the story on every return to the foreground, not just the first.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resumeStory()
    }

    companion object {
        /**
         * If this equalled SavedStoriesFragment's request code, the first branch in
         * onRequestPermissionsResult would always take the result.
         */
        val storagePermissionRequestCode = 2
    }
}
