package com.lorlemex.keyboard.model

import ke.c_2

/**
 * Both fields default to "unset", with no icon and category id 0.
 */
data class TopBarFontIconSettings(
    @c_2("icon")
    var fontIcon: FontIcon? = null,

    @c_2("defaultTextualContentCategoryId")
    var defaultTextualContentCategory: Int = 0
)
