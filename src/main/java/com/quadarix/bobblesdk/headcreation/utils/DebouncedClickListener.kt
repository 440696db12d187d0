package com.quadarix.bobblesdk.headcreation.utils

import android.os.SystemClock
import android.view.View

/**
 * Ignores clicks that come within 500 ms of the last accepted click, shared across all instances.
 */
internal abstract class DebouncedClickListener : View.OnClickListener {

    companion object {
        /**
         * This starts at the time the class is initialised, so a click within 500 ms of that is
         * ignored too. Elapsed realtime is monotonic, so wall-clock changes do not affect the gap.
         */
        private var lastClickTime = SystemClock.elapsedRealtime()
    }

    override fun onClick(v: View) {
        val elapsedTime = SystemClock.elapsedRealtime()
        if (elapsedTime - lastClickTime < 500) {
            return
        }
        lastClickTime = elapsedTime
        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View)
}
