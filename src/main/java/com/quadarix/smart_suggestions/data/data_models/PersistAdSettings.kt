/*
 * Holds ad settings in which every field has a default, so stored JSON may omit any key: enabled,
 * five impressions, three app types.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersistAdSettings(
    val enable: Boolean = true,
    val maxPersistentImpressions: Int = 5,
    val supportedAppTypes: List<SupportedAppType> =
        listOf(
            SupportedAppType("appStore", 1),
            SupportedAppType("playstore", 1),
            SupportedAppType("launcher", 1),
        ),
)
