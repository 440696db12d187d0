package com.lorlemex.keyboard.model

/**
 * Server settings of the retry backoff: intervals are in seconds.
 */
data class ExponentialBackoffSettings(
    val enable: Boolean = false,
    val blacklistedURLs: String? = null,
    val defaultInterval: DefaultInterval? = null,
    val customSettings: Array<CustomSettings?>? = null
) {
    data class DefaultInterval(
        val requestIntervals: IntArray,
        val isRetainLastRequestInterval: Boolean
    )

    /**
     * Intervals for the URLs that match the regular expression [url].
     */
    data class CustomSettings(
        val requestIntervals: IntArray,
        val isRetainLastRequestInterval: Boolean,
        val url: String
    )
}
