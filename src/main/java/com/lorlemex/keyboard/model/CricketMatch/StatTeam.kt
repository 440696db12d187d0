/*
 * Pairs a nullable id with a nullable value string, read from JSON.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class StatTeam(
    val id: String?,
    val value: String?
)
