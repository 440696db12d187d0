/*
 * Describes one story ad as Moshi reads it from JSON. The short keys map to the image and video
 * assets with their aspect ratios, the CTAs and a raw story, and the content type is worked out
 * from which of these are present.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory

/**
 * storyType checks apiStory first, then videoAsset. If both are set the type is ANIMATED, and if
 * neither is set it is STATIC; the two transient fields are never read from or written to JSON.
 */
@JsonClass(generateAdapter = true)
data class StoryAdItem(
    val id : Int,
    @Json(name = "iats")
    val imageAsset: String? = null,
    @Json(name = "iatr")
    val imageAssetAspectRatio: Float = 1f,
    @Json(name = "vats")
    val videoAsset: String? = null,
    @Json(name = "vatr")
    val videoAssetAspectRatio: Float = 1f,
    val cta: List<Cta>? = null,
    @Json(name = "rawd")
    val apiStory: ApiStory? = null,
    @Transient
    val storyType: BobbleContent.Type = if (apiStory != null) BobbleContent.Type.ANIMATED
                                        else if (videoAsset != null) BobbleContent.Type.VIDEO
                                        else BobbleContent.Type.STATIC,
    @Transient
    var smartSuggestionStoryResponsePayload: SmartSuggestionStoryResponsePayload? = null
)
