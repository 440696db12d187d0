/*
 * Moshi-parsed ads settings: an on/off flag and a placements file URL, both defaulted.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdsConfig(val enable: Boolean = true, val placementsConfigurationFileURL: String = "")
