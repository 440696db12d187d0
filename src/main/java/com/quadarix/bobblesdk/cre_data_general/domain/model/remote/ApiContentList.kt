/*
 * Listing response model in which contents defaults to an empty list when its key is absent; the
 * other five fields are nullable and have no default.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

@JsonClass(generateAdapter = true)
public data class ApiContentList(
    val contents: List<ApiContentInfo> = listOf(),
    val nextToken: String?,
    val accessories: List<Accessory>?,
    val expressions: List<Expression>?,
    val wigs: List<Wig>?,
    val recVersion: String?,
)
