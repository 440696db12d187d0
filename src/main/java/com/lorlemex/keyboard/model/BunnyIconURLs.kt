package com.lorlemex.keyboard.model

/**
 * Content icon images for the dark and light themes.
 */
data class BunnyIconURLs(val dark: String? = null, val light: String? = null)
