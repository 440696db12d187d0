/*
 * One page of BobbleStory items, with a nullable token for the next page.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

data class StoryResponse(
    val storyList: List<BobbleStory>,
    val nextToken: String?
)
