/*
 * Abstracts loading a Typeface from a URL with a timeout, optional cache forcing and priority, and
 * also supplies a non-null default typeface.
 */
package com.quadarix.bobblesdk.core.interfaces.fonts

import android.graphics.Typeface

interface FontManager {
    suspend fun getFontTypeface(
        url: String,
        timeoutInMillis: Long,
        forceCache: Boolean = false,
        priority: Int = 1
    ): Typeface?

    fun exists(url: String): Boolean

    fun getDefaultTypeface(): Typeface
}
