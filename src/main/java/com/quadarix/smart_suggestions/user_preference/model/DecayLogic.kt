/*
 * Decay settings with defaults of type linear, a duration of 86400 seconds and a value of 0;
 * toString turns them into readable text.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DecayLogic(
    val type: String = "linear",
    @Json(name = "duration") val durationInSec: Long = 86400,
    val value: Float = 0.0F,
)
{
  /**
   * Splits seconds into hh:mm:ss without wrapping the hours; for example, 90061 gives 25:01:01.
   */
  private fun formatSeconds(seconds: Long): String {
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60

    return String.format("%02d:%02d:%02d", hours, minutes, secs)
  }
  override fun toString(): String {
     return when (type) {
        "linear" -> "Reduce ${String.format("%.2f", value)} every ${formatSeconds(durationInSec)}"
        "exponential" -> "Reduce by ${String.format("%.2f", value)}% every ${formatSeconds(durationInSec)}"
        else -> "unknown $type"
    }
  }
}
