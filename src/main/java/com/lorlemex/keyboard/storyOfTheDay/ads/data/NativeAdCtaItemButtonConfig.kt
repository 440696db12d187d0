/*
 * Holds the label, deeplink and color strings for one native ad call-to-action button.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.data

import androidx.annotation.Keep

@Keep
data class NativeAdCtaItemButtonConfig(
    val text: String,
    val deeplink: String,
    val textColor: String,
    val backgroundColor: String
)
