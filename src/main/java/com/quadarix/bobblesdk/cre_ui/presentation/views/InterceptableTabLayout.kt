/*
 * Tab layout that passes every intercepted touch event to a listener before TabLayout decides
 * interception itself. After each fling it polls scrollX every DELAY_MILLIS (100 ms) until the
 * position stops changing, then calls onFlingStopped.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.cre_ui.interfaces.ScrollInterceptable

class InterceptableTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs), ScrollInterceptable {

    private var previousPosition = 0

    companion object {
        const val DELAY_MILLIS = 100L
    }

    override var onInterceptTouchListener: ScrollInterceptable.OnInterceptListener? = null

    override fun fling(velocity: Int) {
        super.fling(velocity)
        post(scrollChecker)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        onInterceptTouchListener?.onIntercept(event)
        return super.onInterceptTouchEvent(event)
    }

    // Polls the scroll position until it stops changing, then reports the end of the fling
    private val scrollChecker = object : Runnable {
        override fun run() {
            // The check ends when two polls see the same scrollX, e.g. 420 then 420;
            // previousPosition is kept from the previous fling, so the first poll compares against
            // that stored value.
            if (previousPosition - scrollX == 0) {
                onInterceptTouchListener?.onFlingStopped()
                // This also drops any other queued post of the checker, such as one from a second
                // fling.
                removeCallbacks(this)
            } else {
                previousPosition = scrollX
                postDelayed(this, DELAY_MILLIS)
            }
        }
    }

}
