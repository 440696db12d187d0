/*
 * Holds a Moshi-parsed fixed slot whose JSON "position" is one-based; a zero-based copy is derived
 * for indexing.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FixedPosition(
  @Json(name = "position") val oneBasedPosition: Int,
  val providers: List<String> = emptyList(),
  val enableInTypingState: Boolean = false,
  val forceNoMatchInTypingState: Boolean = true,
) {
  /**
   * Computed once at construction, so position 3 gives index 2.
   */
  val zeroBasedPosition: Int = oneBasedPosition - 1
}
