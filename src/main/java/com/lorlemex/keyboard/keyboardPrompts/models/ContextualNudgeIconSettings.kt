package com.lorlemex.keyboard.keyboardPrompts.models

import ke.c_2

/**
 * Unset counts default to 2, 100 and 10, while the times default to null.
 */
data class ContextualNudgeIconSettings(
    @c_2("repeatSessionCount") var repeatSessionCount: Int = 2,
    @c_2("maxCount") var maxCount: Int = 100,
    @c_2("dailyMaxCount") var dailyMaxCount: Int = 10,
    @c_2("icon") var icon: Icon? = null,
    @c_2("startTime") var startTime: String? = null,
    @c_2("endTime") var endTime: String? = null
)
