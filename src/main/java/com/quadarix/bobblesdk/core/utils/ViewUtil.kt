package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View

object ViewUtil {
    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Int = (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Int = dpToPx(dp.toFloat(), context)

    @JvmStatic
    fun PxToDp(px: Float, context: Context): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun PxToDp(px: Int, context: Context): Float = PxToDp(px.toFloat(), context)

    /**
     * Share of the view's area that is on screen, 0 to 100; 0 when it is not shown at all.
     */
    @JvmStatic
    fun getVisiblePercentage(view: View): Int {
        val rect = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(rect)) return 0
        val area = view.width.toLong() * view.height
        if (area <= 0) return 0
        return (rect.width().toLong() * rect.height() * 100 / area).toInt()
    }
}
