package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil

/**
 * Calls onImpression once when at least half the view is visible, then stays silent until reset().
 */
open class ImpressionConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    var onImpression: (() -> Unit)? = null

    private var canLogEvent = true

    /**
     * Visibility is checked on layout, on pre-draw and in onDraw, so a view that scrolls into view
     * is caught by whichever pass comes first.
     */
    private var onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { logImpression() }
    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        // Returning true lets the draw go ahead.
        true
    }

    init {
        // ViewGroups skip onDraw by default, and this turns it back on so onDraw can also check
        // visibility.
        setWillNotDraw(false)
    }

    /**
     * On impression logged even be broadcasted, depending upon the visible percentage of item and canLogEvent boolean flag
     * @see getVisiblePercentage
     */
    private fun logImpression() {
        if (canLogEvent && onImpression != null) {
            if (ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION) {
                onImpression?.invoke()
                // Cleared after the callback so later passes do not log a second impression.
                canLogEvent = false
            }
        }
    }


    /**
     * On Attached to the WindowScreen , OnGlobalLayout and preDraw elements are being observed
     * @see onPreDrawListener
     * @see onGlobalLayoutListener
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    /**
     * On Detached to the WindowScreen , GlobalLayoutListener and PreDrawListener for current elements are removed from viewtreeobserver
     * @see onPreDrawListener
     * @see onGlobalLayoutListener
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removed on detach so a view that is off the window gets no further checks.
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    /**
     * Default onDraw function called here to reobserve the WindowScreen and visible percentage of item
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    /**
     * Reset the log event flag.
     */
    fun reset() {
        canLogEvent = true
    }

    companion object {
        private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50
    }
}
