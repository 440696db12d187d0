/*
 * Calls onImpression once when at least half of the text view is visible, checking on each global
 * layout, pre-draw and draw pass. The canLogEvent flag stops repeat calls until reset or
 * onViewRecycled sets it again, as when a list reuses the view.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    var onImpression: (() -> Unit)? = null

    private var canLogEvent = true
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { logImpression() }

    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        true
    }

    init {
        // Lets onDraw run, so drawing also triggers the visibility check.
        setWillNotDraw(false)
    }

    private fun logImpression() {
        if (canLogEvent &&
            onImpression != null &&
            ViewUtil.getVisiblePercentage(this) >= 50
        ) {
            onImpression?.invoke()
            // Cleared only after a call, so with no callback set a later-assigned onImpression can
            // still fire.
            canLogEvent = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach removes these listeners, so they run only while attached.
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

    fun onViewRecycled() {
        reset()
    }

    fun reset() {
        canLogEvent = true
    }
}
