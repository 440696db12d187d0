/*
 * Describes a call-to-action with label, actions, trackers and per-theme images, defaulting
 * widthPercentage to 30 and textColor to a fixed hex color.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.lorlemex.keyboard.model.ads.Trackers

@Keep
data class Ctas(
    var text: String? = null,
    var actions: List<Actions>? = null,
    var trackers: Trackers? = null,
    var darkThemeBackgroundImage: String? = null,
    var darkThemeIconImage: String? = null,
    var lightThemeBackgroundImage: String? = null,
    var lightThemeIconImage: String? = null,
    var widthPercentage: Int = 30,
    var textColor: String = "#2998fb"
) {
}
