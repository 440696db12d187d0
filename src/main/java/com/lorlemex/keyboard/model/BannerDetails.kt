package com.lorlemex.keyboard.model

/**
 * The premium bigmoji banner: its pack name and image.
 */
data class BannerDetails(val text: String? = null, val url: String? = null)
