/*
 * Holds string tags naming where a drawer action came from.
 */
package com.android.inputmethod.keyboard.contentSuggestion

class ContentSuggestionDrawerConstant {

  companion object{
    const val SD_ICON_ACTION = "sd_icon"
    const val SD_ICON_POPTEXT_ACTION = "kb_top_bar"
  }
}
