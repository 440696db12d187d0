/*
 * Read-only textual content settings, disabled by default.
 */
package com.lorlemex.keyboard.model

import com.lorlemex.keyboard.model.ContentSuggestions.PaginationDetails

/**
 * paginationDetails has no default, so callers must pass it, even null.
 */
data class TextualContentSettings(
    val bannerAdsSettings: BannerAdsSettings = BannerAdsSettings(),
    val embedShareURL: Boolean = false,
    val enable: Boolean = false,
    val paginationDetails: PaginationDetails?
)
