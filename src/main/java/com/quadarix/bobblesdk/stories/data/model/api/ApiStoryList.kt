/*
 * Holds one page of stories decoded by a generated Moshi adapter, with optional characters,
 * accessories, expressions and wigs lists and a nullable nextToken string.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
public data class ApiStoryList(
   public val stories: List<ApiStory>,
   public val characters: List<ApiMascotHeadStory>?,
   public val accessories: List<Accessory>?,
   public val expressions: List<Expression>?,
   public val wigs: List<Wig>?,
   public val nextToken: String?
)
