/*
 * One deviation entry; `_comment` keeps its JSON key's underscore.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Set(
    val _comment: String?,
    val deviationData: DeviationData?,
    val deviationType: String?
)
