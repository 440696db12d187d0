/*
 * Requests a typeface with a fixed 500L argument and discards it; a null manager does nothing.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager

internal suspend fun loadTypeface(fontManager: FontManager?, typefaceName: String) {
    fontManager?.getFontTypeface(typefaceName, 500L)
}
