package com.quadarix.bobblesdk.content_core.interfaces.stories

/** The stories UI module: the stories data it serves and the controller that opens its screens. */
interface StoryUIModule {
    val storyDataController: StoriesDataController
    val storyUiController: StoryUIController
}
