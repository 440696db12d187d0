/*
 * Mutable prompt settings, disabled by default, with text held in a string-to-string map.
 */
package com.lorlemex.keyboard.model

data class TextualContentPromptSettings(
    var defaultTextualContentCategoryId: Int = 0,
    var enable: Boolean = false,
    var maxCount: Int = 3,
    var minKBSessionCount: Int = 10,
    var repeatKBSessionCount: Int = 10,
    var text: HashMap<String, String> = HashMap()
)
