package com.lorlemex.keyboard.keyboardPrompts.models

import ke.c_2

/**
 * Both fields default to null, so either may be omitted.
 */
data class ClickTrackers(
    @c_2("type") var type: String? = null,
    @c_2("url") var url: String? = null
)
