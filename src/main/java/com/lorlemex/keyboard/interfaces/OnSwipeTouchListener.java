/*
 * Turns raw touch events on a View into swipe, tap, double-tap and long-press callbacks through a
 * GestureDetector. onTouch forwards every event to the detector, and its inner listener classifies
 * each gesture and calls the matching hook. Only onSwipeRight and onSwipeLeft are public and
 * overridable, so subclasses react to horizontal swipes through them. The other hooks are private.
 */
package com.lorlemex.keyboard.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new OnSwipeGestureListener());
    }

    /**
     * Returns the detector's verdict. Because onDown returns true, the view keeps receiving the
     * rest of each gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class OnSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Claiming the down event is required: if it returned false, the view would get no further
         * events for the gesture, and flings or taps would never be detected.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return super.onDoubleTap(e);
        }

        public void onLongPress(MotionEvent e) {
            onLongClick();
            super.onLongPress(e);
        }

        public boolean onSingleTapUp(MotionEvent e) {
            onClick();
            return super.onSingleTapUp(e);
        }

        /**
         * Thresholds are compared against raw pixel distance and against fling velocity in pixels
         * per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Any exception while reading the event coordinates is printed, and the fling then
            // fires no callback.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis sets the direction. For example, dx 150 with dy -40 counts as
                // horizontal. Equal magnitudes fall through to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Distance and speed must both exceed 100. A 150 px drag at 80 px/s is
                    // ignored.
                    if (Math.abs(diffX) > (float) SWIPE_THRESHOLD && Math.abs(velocityX) > (float) SWIPE_VELOCITY_THRESHOLD) {
                        // x grows rightward, so a positive dx is a right swipe.
                        if (diffX > 0.0f) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > (float) SWIPE_THRESHOLD && Math.abs(velocityY) > (float) SWIPE_VELOCITY_THRESHOLD) {
                    // Screen y grows downward, so a positive dy is a downward swipe.
                    if (diffY > 0.0f) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Empty by default. Override it to react to a horizontal swipe to the right.
     */
    public void onSwipeRight() {
    }

    /**
     * Empty by default. Override it to react to a horizontal swipe to the left.
     */
    public void onSwipeLeft() {
    }

    private void onSwipeUp() {
    }

    private void onSwipeDown() {
    }

    private void onDoubleClick() {
    }

    private void onLongClick() {
    }

    private void onClick() {
    }
}
