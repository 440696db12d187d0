/*
 * Data model holding one keyword, whose JSON adapter Moshi generates.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiTrend(
  val keyword: String
)
