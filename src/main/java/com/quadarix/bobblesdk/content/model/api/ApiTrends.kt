/*
 * Model for a list of ApiTrend entries, with an adapter generated by Moshi.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiTrends(
  val trends: List<ApiTrend>
)
