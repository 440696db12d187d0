package com.quadarix.bobblesdk.stories_ui.ui.stories

/** Type of a saved story as written in SavedStory.type (StoriesAdapter.imageType/videoType). */
enum class SavedStoryType(val value: String) {
    IMAGE(StoriesAdapter.imageType),
    VIDEO(StoriesAdapter.videoType)
}
