package com.lorlemex.keyboard.model

/**
 * Timing of the textual-content banner ads, in milliseconds; absent keys keep the preference defaults.
 */
data class BannerAdsSettings(
    val autoScrollInterval: Long = 3000L,
    val autoPlayDuration: Long = 5000L,
    val shareContentTimeout: Long = 3000L
)
