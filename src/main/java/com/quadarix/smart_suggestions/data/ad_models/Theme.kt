/*
 * Holds optional text colour, background colour and image URL strings, each defaulting to null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Theme(
  val textColor: String? = null,
  val backgroundColor: String? = null,
  val imageUrl: String? = null,
)
