package com.lorlemex.keyboard.model

import com.android.inputmethod.keyboard.cricketScore.BannerImageURL

/**
 * The banner shown by a sport's turn-on prompt.
 */
data class EnablePromptSettings(
    val bannerImageURL: BannerImageURL?
)
