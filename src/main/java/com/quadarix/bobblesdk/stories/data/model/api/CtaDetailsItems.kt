/*
 * Holds one call-to-action entry; every property is nullable, including its normal and focused
 * CtaState details.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CtaDetailsItems(
  val type: String?,
  val text: String?,
  val storyFilterId: String?,
  val normalStateDetails: CtaState?,
  val focusedStateDetails: CtaState?,
  val url: String?,
  val iconURL: String?,
  val deeplink: String?
)
