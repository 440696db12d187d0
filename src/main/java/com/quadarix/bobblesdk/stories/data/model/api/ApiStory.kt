/*
 * Holds one story as decoded by Moshi from a story API response, with its actors, text bubbles,
 * watermark, sized resources, share texts, video and call-to-action details.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory

/**
 * Moshi generates this adapter at build time; missing keys take the defaults shown, the JSON key
 * actors fills headDetails, and id, contentType and title have no default and are non-null.
 */
@JsonClass(generateAdapter = true)
data class ApiStory(
    val id: Int,
    val contentType: String,
    @Json(name = "actors")
    val headDetails: List<ApiHeadDetails> = emptyList(),
    val textBubbles: List<ApiTextBubble> = emptyList(),
    val watermarkDetails: WatermarkDetails? = null,
    val rawResourcesURL: String? = null,
    val displayInterval: Int?,
    val enableWatermark: Boolean = true,
    val isHeadSupported: Boolean = false,
    val fixedWidthFull: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val fixedWidthMedium: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val fixedWidthSmall: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val numShares: Int? = null,
    val orientation: String? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val shareText: String? = null,
    val shareTexts: List<ShareTexts>? = null,
    val title: String,
    val videoDetails: VideoDetails? = null,
    val forceEnableStoryOfTheDayNotification: Boolean = false,
    val ctaDetails: CtaDetails?
)
