/*
 * Carries a banner's display settings: background and title colors for light and dark themes, a
 * title with its alignment, and integers for repeat frequency, limit and start index. Moshi maps
 * it through its generated adapter, which uses these declared defaults for absent keys.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Banner(

    var repeatFrequency: Int = Int.MIN_VALUE,
    var limit: Int = Int.MIN_VALUE,
    var lightThemeBackgroundColor: String? = null,
    var lightThemeTitleColor: String? = null,
    var darkThemeBackgroundColor: String? = null,
    var darkThemeTitleColor: String? = null,
    var title: String? = null,
    var titleAlignment: String? = null,
    var startIndex: Int = 0
){
    /**
     * These are the expected titleAlignment values; the field itself is a plain String, so JSON
     * can supply any other text.
     */
    companion object {
        const val ALIGNMENT_TYPE_CENTER = "center"
        const val ALIGNMENT_TYPE_LEFT = "left"
        const val ALIGNMENT_TYPE_RIGHT = "right"
    }
}
