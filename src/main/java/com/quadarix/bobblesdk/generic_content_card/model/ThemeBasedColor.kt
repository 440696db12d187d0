/*
 * Holds one color per theme, each read as a hex color, and returns one of them based on a
 * dark-theme flag.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@JsonClass(generateAdapter = true)
class ThemeBasedColor(
    @HexColor val darkTheme: Int,
    @HexColor val lightTheme: Int,
) {
    fun resolveColor(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) darkTheme else lightTheme
    }
}
