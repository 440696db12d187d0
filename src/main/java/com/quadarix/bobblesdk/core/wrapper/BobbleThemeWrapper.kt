package com.quadarix.bobblesdk.core.wrapper

/**
 * Colours of the keyboard theme in use, handed to SDK views by the host app.
 */
class BobbleThemeWrapper(
    private val lightTheme: Boolean,
    val isColorTheme: Boolean,
    val enableCustomThemeHandlingForTopViews: Boolean,
    val keyboardBackgroundColor: Int?,
    val panelBackgroundColor: Int,
    val keyBackgroundColor: Int,
    val keyTextColor: Int,
    val enterKeyBackgroundColor: Int,
    val hintLetterColor: Int
) {
    fun isLightTheme(): Boolean = lightTheme
}
