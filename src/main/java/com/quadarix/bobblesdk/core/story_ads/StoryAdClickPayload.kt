/*
 * Holds the links and identifiers recorded when a story ad is clicked.
 */
package com.quadarix.bobblesdk.core.story_ads

data class StoryAdClickPayload(
    val deepLinkUrl: String? = null,
    val clickUrl: String?,
    val clickId: String,
    val smartSuggestionStoryResponsePayload: SmartSuggestionStoryResponsePayload? = null
)
