/*
 * Logs a content-story share with one logStoryShared call, filling it from a Resource.Success
 * holding a Story.ContentStory and from view-model state.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource

suspend fun StoriesViewModel.contentStoryEvent(resource: Resource<*>, packageName: String?) {
    // A null package is logged as "more" and a null landing id as 0; audio is 0 only for an
    // ImageStory that isn't a VideoStory2, and placement is 1.
    StoryEventLogger.logStoryShared(
        isFromIcon = fromIcon,
        isPackage = fromKeyboard,
        screenName = getScreenName(),
        story = (resource as Resource.Success<Story>).value,
        sharedPackage = packageName ?: "more",
        flow = listOfStories.get(currentStoryIndex).type,
        backgroundStoryId = landingStoryId ?: 0,
        audio = if (((resource.value as Story.ContentStory).bobbleStory is ImageStory && resource.value.bobbleStory !is VideoStory2).not()) 1 else 0,
        storyPlacement = 1
    )
}
