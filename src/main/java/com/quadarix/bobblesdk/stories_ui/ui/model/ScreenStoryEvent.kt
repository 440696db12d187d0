/*
 * Logs a share-to-package event for the current screen, with storyId passed through as the
 * logger's audio value.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.stories.events.StoryEventLogger

suspend fun StoriesViewModel.screenStoryEvent(packageName: String?, storyId: Int) {
    StoryEventLogger.logStoryShareToPackage(
        screenName = getScreenName(),
        sharedPackage = packageName,
        audio = storyId

    )
}
