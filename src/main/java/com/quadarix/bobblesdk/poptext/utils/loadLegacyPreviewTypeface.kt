/*
 * Requests a typeface from the font manager with LEGACY_PREVIEW_FONT_DELAY and discards the
 * result; a null manager does nothing.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager

internal suspend fun loadLegacyPreviewTypeface(fontManager: FontManager?, typefaceName: String) {
    fontManager?.getFontTypeface(typefaceName, LEGACY_PREVIEW_FONT_DELAY)
}

internal const val LEGACY_PREVIEW_FONT_DELAY = 500L
