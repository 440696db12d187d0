/*
 * Holds optional light- and dark-theme URL strings for one icon.
 */
package com.quadarix.bobblesdk.headcreation

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ThemeURL(val light: String?, val dark: String?)
