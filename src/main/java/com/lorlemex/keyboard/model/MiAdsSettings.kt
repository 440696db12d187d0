/*
 * Settings defaulting to enabled, ten ads per request and a requestInterval of 21600.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class MiAdsSettings(
    var enable        : Boolean = true,
    var maxAdsPerRequest  : Int  = 10,
    var prioritizeMIAds : Boolean = false,
    var requestInterval    : Long  = 60 * 60 * 6,
)
