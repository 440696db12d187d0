/*
 * Base class for stories as BobbleContent. It passes id and type to the parent and fixes
 * contentType to "story". Subclasses get overridable defaults for the notification, share and
 * ad-payload fields, plus a required normalised title.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload

abstract class BobbleStory(
    id: Int,
    type: BobbleContent.Type
) : BobbleContent(
    id = id,
    type = type
) {
    override val contentType: String = "story"
    /**
     * Defaults to false, and a subclass overrides it to force story notifications on.
     */
    open val forceEnableStoryNotification: Boolean = false
    open val noOfShares : Int? = null
    open val shareText: String? = null

    /**
     * @return normalised story title
     */
    abstract val normalisedTitle : String?

    open suspend fun getHeadIds(): List<String> = emptyList()
    open val smartSuggestionStoryResponsePayload: SmartSuggestionStoryResponsePayload? = null
}
