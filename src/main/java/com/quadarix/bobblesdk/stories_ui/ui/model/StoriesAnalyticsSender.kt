/*
 * Builds one JSON object per story, holding story_id and, for vertical image stories with head
 * details, a heads entry, then logs the array as a story-viewed event for the current screen.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import org.json.JSONArray
import org.json.JSONObject

suspend fun StoriesViewModel.storiesAnalyticsSender(storiesBobbleList: List<Story>?) {
    val storiesJSONArray = JSONArray()
    // A null list still logs an empty array, and map runs only for its side effects.
    storiesBobbleList?.map { story ->
        val jsonObject = JSONObject()
        jsonObject.put("story_id", story.id)
        when (story) {
            is Story.VerticalStory -> {
                if (story.bobbleStory is ImageStory && story.bobbleStory.headDetails
                        .isNullOrEmpty().not()
                ) {
                    story.bobbleStory.headDetails
                        ?.let { jsonObject.put("heads", it) }
                }
            }
            else -> {}
        }
        storiesJSONArray.put(jsonObject)
    }
    StoryEventLogger.logStoryViewed(
        getScreenName(),
        storiesJSONArray
    )
}
