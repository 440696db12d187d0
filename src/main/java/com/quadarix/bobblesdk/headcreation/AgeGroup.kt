/*
 * Holds one age group's title, value and icons, each possibly null.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AgeGroup(val title: String?, val value: String?, val iconURL: IconURL?)
