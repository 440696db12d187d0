/*
 * Holds one story together with optional lists of characters, accessories, expressions and wigs.
 * Any of the lists may be absent from the JSON and stay null.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
data class ApiSingleStory(
    val story: ApiStory,
    val characters: List<ApiMascotHeadStory>?,
    val accessories: List<Accessory>?,
    val expressions: List<Expression>?,
    val wigs: List<Wig>?,
)
