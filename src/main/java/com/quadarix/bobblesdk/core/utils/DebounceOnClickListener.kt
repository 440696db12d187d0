package com.quadarix.bobblesdk.core.utils

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

/**
 * A debounced click listener which prevents the rapid click of the same view.
 * @param clickIntervalMillis The interval during which only first click will succeed and rest will be ignored.
 * The default interval is 400 milli seconds.
 */
abstract class DebounceOnClickListener(private val clickIntervalMillis: Long = 400L) :
    View.OnClickListener {
    /**
     * Keyed weakly by view, so views that are no longer referenced can still be collected.
     */
    private val mLastClickDetails: MutableMap<View, Long> = WeakHashMap()

    override fun onClick(clickedView: View) {
        val lastClickTimeValue = mLastClickDetails[clickedView]
        val currentClickTime = SystemClock.uptimeMillis()
        // The check is strictly greater than. With the default, a click exactly 400 ms after the
        // last accepted one is ignored.
        if (lastClickTimeValue == null || abs(currentClickTime - lastClickTimeValue) > clickIntervalMillis) {
            onDebounceClick(clickedView)
            // Only accepted clicks record a time, so the interval counts from the last accepted
            // click.
            mLastClickDetails[clickedView] = currentClickTime
        }
    }

    /**
     * This gets called when debounce interval is completed.
     * @param clickedView
     */
    abstract fun onDebounceClick(clickedView: View)
}
