package com.quadarix.bobblesdk.core.interfaces

/**
 * Host settings for caching web view assets.
 */
interface WebViewCacheConfigSettingsInterface {
    fun shouldEnableWebViewCaching(): Boolean

    val webViewPreCacheMaxSizeInKb: Long
}
