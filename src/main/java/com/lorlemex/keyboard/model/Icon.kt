package com.lorlemex.keyboard.model

import ke.c_2

/**
 * Animated and static variants are both optional and default to null.
 */
data class Icon(
    @c_2("animated") var animated: Animated? = null,
    @c_2("static") var static: Static? = null
)
