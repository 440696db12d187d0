/*
 * Carries a feedback message and type; @Keep preserves the class through code shrinking.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import androidx.annotation.Keep

@Keep
data class FeedbackRequest(
  val message: String,
  val type: String
)
