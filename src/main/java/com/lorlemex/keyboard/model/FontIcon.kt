/*
 * Holds optional per-theme values for a font icon, one each for dark and light themes.
 */
package com.lorlemex.keyboard.model

data class FontIcon(
    var darkTheme: String? = null,
    var lightTheme: String? = null
)
