/*
 * Gson model whose JSON keys icon and defaultTextualContentCategoryId differ from its property
 * names.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class TopBarFontIconSettings(
    @SerializedName("icon")
    var fontIcon: FontIcon? = null,

    @SerializedName("defaultTextualContentCategoryId")
    var defaultTextualContentCategory: Int = 0
)
