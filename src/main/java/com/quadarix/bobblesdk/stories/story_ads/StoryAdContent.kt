package com.quadarix.bobblesdk.stories.story_ads

import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.StoryAdItem

/**
 * Each variant passes the id of the story it wraps up as storyId.
 */
sealed class StoryAdContent(private val storyId: Int) {

    /**
     * Story ad backed by a story from the API.
     * */
    class ApiStoryAd(val apiStory: ApiStory): StoryAdContent(apiStory.id)

    /**
     * Story ad backed by a [StoryAdItem].
     * */
    class StoryAdItemWrapper(val storyAdItem: StoryAdItem): StoryAdContent(storyAdItem.id)
}
