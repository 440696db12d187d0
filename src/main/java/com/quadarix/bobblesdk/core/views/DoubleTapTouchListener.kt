package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * [touchListener][View.OnTouchListener] to double tap, long press and single click view and handle
 *
 * @param context The context.
 */
abstract class DoubleTapTouchListener(val context : Context) : View.OnTouchListener {
    /**
     * Starts true, so touches go through the GestureDetector until setDoubleTapEnabled(false)
     * switches to the manual path below.
     */
    private var isDoubleTapActive = true
    abstract fun onClick()
    abstract fun onDoubleTap()
    open fun onLongClick() {
        //Open function to handle long press
    }

    private var isUpEventPending = false
    private val handler = Handler(Looper.getMainLooper())
    private var lastClickTime: Long = 0

    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Return true here so that we don't miss a double tap. If we don't return true, the events after the first touch are not received by the gesture detector and hence, it doesn't detect the double tap.
            return true
        }

        // A single tap is confirmed only after the double-tap timeout passes with no second tap,
        // so onClick arrives late while double tap is enabled.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleTap()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            onLongClick()
        }
    }

    private val gestureDetector = GestureDetector(context, gestureListener)
    private val longClickTimeout = ViewConfiguration.getLongPressTimeout()

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return if (isDoubleTapActive) {
            gestureDetector.onTouchEvent(event)
        } else {
            // Manual path: a long-press timer starts on down, and if it fires first it clears
            // isUpEventPending so the later up does not also click.
            if (event.action == MotionEvent.ACTION_DOWN) {
                isUpEventPending = true
                lastClickTime = SystemClock.elapsedRealtime()
                handler.postDelayed({
                    isUpEventPending = false
                    onLongClick()
                }, longClickTimeout.toLong())
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Clears every post on this private handler, which only ever holds the long-press
                // callback.
                handler.removeCallbacksAndMessages(null)
            }
            if (event.action == MotionEvent.ACTION_UP && isUpEventPending) {
                onClick()
            }
            // Every event is consumed in this mode.
            true
        }
    }

    /**
     * Set whether to enable double tap functionality.
     * @param enabled
     */
    fun setDoubleTapEnabled(enabled: Boolean) {
        isDoubleTapActive = enabled
        if (isDoubleTapActive) {
            // Keeps the detector's double-tap listener in step with the flag read in onTouch.
            gestureDetector.setOnDoubleTapListener(gestureListener)
        } else {
            gestureDetector.setOnDoubleTapListener(null)
        }
    }
}
