/*
 * Frame layout that fires onImpression once, when ViewUtil reports at least half of it visible.
 * The check runs from global-layout and pre-draw listeners, which are registered only while the
 * view is attached, and from onDraw. After it fires, canLogEvent blocks repeats until reset() is
 * called.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var onImpression: (() -> Unit)? = null

    private var canLogEvent = true

    private var onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { logImpression() }
    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        true
    }

    init {
        // Without this, a layout with no background skips onDraw, so that trigger would never run.
        setWillNotDraw(false)
    }

    private fun logImpression() {
        if (canLogEvent && onImpression != null) {
            // The comparison is inclusive, so a view exactly 50 percent visible already counts.
            if (ViewUtil.getVisiblePercentage(this) >= 50) {
                onImpression?.invoke()
                canLogEvent = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    fun reset() {
        canLogEvent = true
    }
}
