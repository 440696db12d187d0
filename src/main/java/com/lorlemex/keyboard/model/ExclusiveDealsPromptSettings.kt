package com.lorlemex.keyboard.model

/**
 * Defaults keep the prompt disabled, with maxCount 3 and both session thresholds at 10.
 */
data class ExclusiveDealsPromptSettings(
    // category id of the default textual content
    var defaultTextualContentCategoryId: Int = 0,
    // if true then the prompt is enabled else hide it
    var enable: Boolean = false,
    var maxCount: Int = 3,
    // minimum no. of KB sessions required to show the prompt for the first time
    var minKBSessionCount: Int = 10,
    // no. of KB sessions required before showing the prompt again
    var repeatKBSessionCount: Int = 10,
    // textual content of the prompt
    var text: HashMap<String, String> = hashMapOf(),
)
