/*
 * Names the query parameter keys a deep link may carry, grouped by blank lines. keyName lowercases
 * each raw name, so REDIRECTION_FALLBACK_DEEPLINK gives "fallbackdeeplinkpath"; all raw names,
 * including the three fallback ones, stay distinct after lowercasing.
 */
package com.lorlemex.keyboard.deeplink

enum class DeepLinkQueryParamKeys(private val rawKeyName: String) {
    DEEPLINK_ID("deeplinkId"),
    TEXT("text"),
    DESTINATION_URL("destinationUrl"),
    UTM_MEDIUM("utmMedium"),
    UTM_SOURCE("utmSource"),
    UTM_CAMPAIGN("utmCampaign"),

    SHARE_MESSAGE("shareMessage"),
    PACKAGE_NAME("packageName"),
    FALLBACK_URL("fallbackUrl"),

    OPEN_TYPE("openType"),
    WEB_VIEW_HEIGHT_PERCENTAGE("webViewHeightPercentage"),

    SEARCH_STRING("searchString"),

    SHARE_MESSAGE_IMAGE_PNG_URLS("pngUrls"),
    SHARE_MESSAGE_IMAGE_WEBP_URLS("webpUrls"),
    SHARE_MESSAGE_IMAGE_GIF_URLS("gifUrls"),
    SHARE_MESSAGE_VIDEO_URLS("videoUrls"),

    ID("id"),

    REDIRECTION_AUTO_SEND_SETTINGS("autoSendSettings"),

    CATEGORY_ID("categoryId"),

    REDIRECTION_FALLBACK_DEEPLINK("fallbackDeepLinkPath"),
    FEATURE_CATEGORY_NAME("categoryName"),

    INSTALLED_DEEPLINK("installedDeeplink"),
    FALLBACK_DEEPLINK("fallbackDeeplink");


    /**
     * Computed on each access rather than stored; any comparison against it must use the lowercase
     * form, e.g. "pngurls" for SHARE_MESSAGE_IMAGE_PNG_URLS.
     */
    val keyName: String
        get() = rawKeyName.lowercase()

}
