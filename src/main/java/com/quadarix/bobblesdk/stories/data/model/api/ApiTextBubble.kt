/*
 * Holds one text bubble: required custom text details, with optional id and text.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ApiTextBubble(
  val customTextDetails: CustomTextDetails,
  val id: Int?,
  val text: String?
)
