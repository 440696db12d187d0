/*
 * Callbacks a suggestion drawer uses to report close transitions, share clicks and its vertical
 * position, and to ask for the keyboard height.
 */
package com.android.inputmethod.keyboard.csdv.contentsuggestionv2

import android.net.Uri

interface ContentSuggestionListener {
    fun onCloseTransitionStart()
    fun onSuggestionCloseClick()
    fun onContentSuggestionShareClick(imageUri: Uri, text: String? = null)
    fun onSuggestionDrawerCloseTransitionEnd()
    fun currentContentSuggestionPositionY(y: Int)
    fun keyboardCurrentHeight(): Int
}
