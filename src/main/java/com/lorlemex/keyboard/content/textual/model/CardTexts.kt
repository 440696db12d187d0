/*
 * Pairs a text string with a type string, for which the companion defines three constant values.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

@Keep
data class CardTexts(
    var type: String? = null,
    var text: String? = null,
) {
    companion object {
        const val TYPE_HEADER = "header"
        const val TYPE_SUBTEXT = "subText"
        const val TYPE_PARAGRAPH = "paragraph"
    }
}
