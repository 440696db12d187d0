package com.quadarix.bobblesdk.stories_ui.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIModule
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.stories_ui.StoriesDataControllerImpl
import com.quadarix.bobblesdk.stories_ui.StoryUiController

@Keep
object BobbleStoryUiSDK: BobbleModule(), StoryUIModule {

    /**
     * Identifier this module reports as its code name.
     */
    override val codeName: String get() = "story-ui"

    /**
     * Set only by initialise; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
    }

    /**
     * function to get story data controller
     * @return story data controller instance
     */
    override val storyDataController get() = StoriesDataControllerImpl

    /**
     * function to get story ui controller
     * @return story ui controller instance
     */
    override val storyUiController get() = StoryUiController
}
