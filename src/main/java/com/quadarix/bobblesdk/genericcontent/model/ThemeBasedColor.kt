/*
 * Holds a light and a dark color, both under the HexColor qualifier, and picks one for the current
 * theme.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper

@JsonClass(generateAdapter = true)
data class ThemeBasedColor (
    @HexColor val light: Int,
    @HexColor val dark: Int
){
    /**
     * A null wrapper and a dark theme both give dark.
     */
    fun resolveColor(themeWrapper: BobbleThemeWrapper?): Int{
        return if (themeWrapper?.isLightTheme() == true) light else dark
    }
}
