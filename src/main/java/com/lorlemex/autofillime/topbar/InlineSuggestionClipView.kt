package com.lorlemex.autofillime.topbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the scrolling row of inline autofill suggestions and clips them to its bounds.
 */
class InlineSuggestionClipView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        clipChildren = true
        clipToPadding = true
    }
}
