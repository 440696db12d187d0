package com.lorlemex.keyboard.keyboardPrompts.models

/**
 * How a prompt action is shown.
 */
class DisplaySettings(
    var bannerImageURL: String? = null,
    var lightThemeBannerImageURL: String? = null,
    var darkThemeBannerImageURL: String? = null,
    var lightThemePreviewImageURL: String? = null,
    var darkThemePreviewImageURL: String? = null
)
