package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource

/**
 * Like contentStoryEvent, but resource must hold a Story.VerticalStory or the casts throw; logged
 * with public_api false, no story type, and packageName passed on even when null.
 */
suspend fun StoriesViewModel.verticalStoryEvent(resource: Resource, packageName: String?) {
    StoryEventLogger.logStoryShared(
        fromIcon = fromIcon,
        source = fromKeyboard,
        screen = screenName,
        data = (resource as Resource.Success<Story>).value,
        package_name = packageName,
        story_type = null,
        landing_type = landingStoryId ?: 0,
        story_content_type = (((resource as Resource.Success<Story>).value as Story.VerticalStory).bobbleStory is ImageStory && ((resource as Resource.Success<Story>).value as Story.VerticalStory).bobbleStory !is VideoStory2).not(),
        public_api = false
    )
}
