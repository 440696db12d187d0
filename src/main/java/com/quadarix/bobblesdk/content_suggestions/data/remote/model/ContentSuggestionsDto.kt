/*
 * Holds one page of content suggestions read from JSON by Moshi. The contents list is required,
 * while the accessory, expression and wig lists and the nextToken paging value may be absent or
 * null.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
data class ContentSuggestionsDto(
    @Json(name = "accessories") val accessories: List<Accessory>?,
    @Json(name = "contents") val contents: List<ContentType>,
    @Json(name = "expressions") val expressions: List<Expression>?,
    @Json(name = "wigs") val wigs: List<Wig>?,
    @Json(name = "nextToken") val nextToken: String?,
)
