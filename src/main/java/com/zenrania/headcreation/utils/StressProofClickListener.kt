/*
 * Click listener base that ignores any click arriving less than 500 ms after the last accepted
 * one. The timestamp lives in the companion, so all subclass instances share this window.
 */
package com.zenrania.headcreation.utils

import android.os.SystemClock
import android.view.View

abstract class StressProofClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.elapsedRealtime()
        val elapsedTime = currentClickTime - mLastClickTime
        if (elapsedTime < CLICK_TIME_INTERVAL) return
        mLastClickTime = currentClickTime

        onHandleClick(v)
    }

    abstract fun onHandleClick(v: View)

    companion object {
        var mLastClickTime: Long = SystemClock.elapsedRealtime()
        const val CLICK_TIME_INTERVAL = 500
    }
}
