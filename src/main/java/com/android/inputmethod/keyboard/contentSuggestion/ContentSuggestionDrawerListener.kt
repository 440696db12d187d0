/*
 * Callbacks through which the host reacts to drawer indicator taps, closing the drawer, and
 * sharing tapped content.
 */
package com.android.inputmethod.keyboard.contentSuggestion

import android.net.Uri

interface ContentSuggestionDrawerListener {

    fun onContentSuggestionDrawerIndicatorClick(from: String)

    fun onContentSuggestionDrawerCloseClick()

    fun onContentSuggestionDrawerShareClick(uri: Uri?, text : String?)
}
