package com.quadarix.bobblesdk.core.utils

import android.content.Context

object ThemeUtil {
    /**
     * "widthxheight" of the screen in pixels, e.g. "1080x2340".
     */
    @JvmStatic
    fun getScreenResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
