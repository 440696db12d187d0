/*
 * Pairs optional male and female icon URLs for one age group.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class IconURL(val male: ThemeURL?, val female: ThemeURL?)
