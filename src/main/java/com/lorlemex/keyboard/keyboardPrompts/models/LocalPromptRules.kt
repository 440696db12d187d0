package com.lorlemex.keyboard.keyboardPrompts.models

/**
 * What is kept on the device about one prompt: how often it was shown in all and on [currentDate].
 */
data class LocalPromptRules(
    var maxCount: Int? = 0,
    var dailyMaxCount: Int? = 0,
    var currentDate: String? = null
)
