/*
 * Meme prompt settings with defaults: disabled, maxCount of three, session counts of ten and an
 * empty text map.
 */
package com.lorlemex.keyboard.model

import androidx.annotation.Keep

@Keep
data class MemePromptSettings(
    var deeplink: String? = null,
    var enable: Boolean = false,
    var maxCount: Int = 3,
    var minKBSessionCount: Int = 10,
    var repeatKBSessionCount: Int = 10,
    var text: HashMap<String, String> = hashMapOf(),
)
