/*
 * Builds a centred StaticLayout over the whole text at the given width, with no extra line spacing
 * and font padding included; requires API 23.
 */
package com.quadarix.bobblesdk.core.utils

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
internal fun newStaticLayout(text: CharSequence, textPaint: TextPaint, width: Int): StaticLayout = StaticLayout.Builder
    .obtain(text, 0, text.length, textPaint, width)
    .setAlignment(Layout.Alignment.ALIGN_CENTER)
    .setLineSpacing(0F, 1F)
    .setIncludePad(true)
    .build()
