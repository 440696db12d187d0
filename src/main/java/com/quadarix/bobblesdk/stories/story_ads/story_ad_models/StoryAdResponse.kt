/*
 * Holds a story ad response: the ad items together with the characters, expressions, wigs and
 * accessories they draw on, each read from the JSON key of the same name.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * Every list defaults to empty, so a key missing from the JSON gives an empty list rather than
 * null.
 */
@JsonClass(generateAdapter = true)
data class StoryAdResponse (
    @Json(name = "stories")
    var stories: List<StoryAdItem> = emptyList(),
    @Json(name = "characters")
    var characters: List<ApiMascotHeadStory> = emptyList(),
    @Json(name = "expressions")
    var expressions: List<Expression> = emptyList(),
    @Json(name = "wigs")
    var wigs: List<Wig> = emptyList(),
    @Json(name = "accessories")
    var accessories: List<Accessory> = emptyList()
)
