/*
 * Registers the stories module with the core SDK. initialise stores the application context and
 * the shared Moshi instance and registers the periodic updater; it must run before anything reads
 * appContext or moshi, which are lateinit and throw if read earlier. The module supplies a story
 * content adapter, a composite rendering context over the story and ad renderers, cache
 * housekeeping and remote-config handling. The slower work is launched on the core SDK's
 * application scope.
 */
package com.quadarix.bobblesdk.stories.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryManager
import com.quadarix.bobblesdk.content_core.util.CompositeContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.cache.CompositeCacheManager
import com.quadarix.bobblesdk.stories.cache.StoryCache
import com.quadarix.bobblesdk.stories.cache.StoryCache2
import com.quadarix.bobblesdk.stories.cache.VideoCache
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.AdRenderingContext
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.ImageBobbleAdRenderingContext
import com.quadarix.bobblesdk.stories.domain.ad_rendering_contexts.MusicalImageAdRenderingContext
import com.quadarix.bobblesdk.stories.domain.adapter.StoryContentAdapter
import com.quadarix.bobblesdk.stories.domain.animated_non_personalised.AnimatedContentRenderer
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.domain.musical_image_story.MusicalImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.singletons.StoriesPeriodicUpdater
import com.quadarix.bobblesdk.stories.singletons.StoriesSettingsParser
import com.quadarix.bobblesdk.stories.story_ads.ImageAdRenderingContext
import com.quadarix.bobblesdk.stories.story_ads.StoryAdRenderer
import com.quadarix.bobblesdk.stories.story_ads.StoryAdsRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Keep
object BobbleStorySDK : BobbleContentModule(), StoryContentModule {
    lateinit var appContext: Context

    lateinit var moshi: Moshi

    override fun getBobbleContentAdapter(): BobbleContentAdapter = StoryContentAdapter()

    /**
     * Builds a new composite over StoryCache and VideoCache on each access instead of holding one
     * instance.
     */
    val cacheManager: StoryCache2
        get() = CompositeCacheManager(listOf(StoryCache, VideoCache))

    val storyManager: StoryManager
        get() = StoryManagerImpl

    /**
     * Derived from the host app's package: com.example.app gives
     * com.example.app.bobble.stories.fileprovider. It reads appContext, so initialise must run
     * first.
     */
    val fileProviderAuthority: String
        get() = appContext.packageName + ".bobble.stories.fileprovider"

    override fun newContentRenderingInstance(): ContentRenderingContext {
        // The renderers are passed to the composite in this fixed order, and the composite decides
        // how a content item is matched to one of them.
        return CompositeContentRenderingContext(
            listOf(
                AdRenderingContext(),
                ImageBobbleAdRenderingContext(),
                MusicalImageAdRenderingContext(),
                AnimatedContentRenderer(),
                MusicalImageStoryRenderingContext(),
                ImageStoryRenderingContext(),
                StoryAdsRenderer(),
                ImageAdRenderingContext(),
                StoryAdRenderer()
            )
        )
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        appContext = applicationContext
        moshi = BobbleCoreSDK.moshi
        registerPeriodicUpdater(StoriesPeriodicUpdater)
    }
    override val codeName = "bobble-stories"

    override fun cleanCache() {
        // The work is launched on the application scope and switched to IO, so cleanCache returns
        // before any file is deleted.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Drop shared files older than ten minutes
                val sharingFolder = FileUtil.join(cacheDir, "sharing")
                FileUtil.delete(sharingFolder) { file ->
                    val lastModifiedTime = file.lastModified()
                    // A file modified 11 minutes ago gives a gap of 660,000 ms, which is at least
                    // 600,000, so the predicate returns true for it.
                    val tenMinutesMillis = 10 * 60 * 1000
                    val currentTimeMillis = System.currentTimeMillis()
                    return@delete currentTimeMillis - lastModifiedTime >= tenMinutesMillis
                }
                val userLastViewedTimeStamp = System.currentTimeMillis()
                val fileLastModifiedTimestamp = BobbleStoriesDataStore.getLastViewedTime()
                // Seven days is 604,800,000 ms, which still fits in Int, and the difference is
                // computed as a Long from currentTimeMillis. When more than seven days have passed
                // since the stored last-viewed time, getStories runs; otherwise clearStories runs.
                val timeGapInMillis = 7 * 24 * 60 * 60 * 1000
                if ((userLastViewedTimeStamp - fileLastModifiedTimestamp) > timeGapInMillis) {
                    cacheManager.getStories()
                } else {
                    cacheManager.clearStories()
                }
            }
        }
    }

    override fun handleUserConfig(response: JSONObject) {
        val scope = BobbleCoreSDK.applicationScope
        // Settings are applied asynchronously, so handleUserConfig returns before
        // StoriesSettingsParser has processed the response.
        scope.launch {
            StoriesSettingsParser.applySettings(response)
        }
    }

    suspend fun getAdDisplayInterval() = BobbleStoriesDataStore.getAdDisplayInterval()
}
