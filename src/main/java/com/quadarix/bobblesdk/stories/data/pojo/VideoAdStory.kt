package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.StoryAdItem

/** A story ad whose content is the ad item's videoAsset; its imageAsset is the preview. */
class VideoAdStory(val storyAdItem: StoryAdItem) : BobbleStory(storyAdItem.id, BobbleContent.Type.VIDEO) {
    override val previewUrl: String?
        get() = storyAdItem.imageAsset
    override val isHeadSupported: Boolean
        get() = false
    override val isOtfSupported: Boolean
        get() = false
    override val normalisedTitle: String
        get() = "story_ad_${storyAdItem.id}"
    override val smartSuggestionStoryResponsePayload: SmartSuggestionStoryResponsePayload?
        get() = storyAdItem.smartSuggestionStoryResponsePayload
}
