/*
 * Logs a vertical-story share with one logStoryShared call; unlike the content variant, the
 * package is passed through unchanged, flow is null and placement is 0.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource

suspend fun StoriesViewModel.verticalStoryEvent(resource: Resource<*>, packageName: String?) {
    // The resource must be a Resource.Success holding a Story.VerticalStory, and audio is 0 only
    // for an ImageStory that isn't a VideoStory2.
    StoryEventLogger.logStoryShared(
        isFromIcon = fromIcon,
        isPackage = fromKeyboard,
        screenName = getScreenName(),
        story = (resource as Resource.Success<Story>).value,
        sharedPackage = packageName,
        flow = null,
        backgroundStoryId = landingStoryId ?: 0,
        audio = if (((resource.value as Story.VerticalStory).bobbleStory is ImageStory && resource.value.bobbleStory !is VideoStory2).not()) 1 else 0,
        storyPlacement = 0
    )
}
