package com.quadarix.bobblesdk.cre_ui.interfaces

import android.view.MotionEvent

/**
 * A scrolling view that lets a listener watch its touch events and the end of its flings.
 */
interface ScrollInterceptable {
    var onInterceptTouchListener: OnInterceptListener?

    interface OnInterceptListener {
        fun onIntercept(event: MotionEvent)
        fun onFlingStarted()
        fun onFlingStopped()
    }
}
