/*
 * Abstract click listener that forwards a click to onDebouncedClick only if enough time has passed
 * since the last accepted click on the same view. Times are kept per view in a weak map on the
 * uptime clock, which wall-clock changes do not affect.
 */
package com.quadarix.bobblesdk.stories_ui.utils;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final long delayMillis;
    private final Map<View, Long> lastClickTimes;

    public DebouncedClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
        // Weak keys let the entries for views that are no longer referenced elsewhere be collected
        // without explicit removal.
        this.lastClickTimes = (Map)(new WeakHashMap());
    }

    // Ignores clicks on the same view that come within delayMillis of the last accepted one
    @Override
    public void onClick(View clickedView) {
        Intrinsics.checkNotNullParameter(clickedView, "clickedView");
        Long lastClick = this.lastClickTimes.get(clickedView);
        long currentClick = SystemClock.uptimeMillis();
        long delta = lastClick != null ? Math.abs(Long.valueOf(currentClick).longValue() - Long.valueOf(lastClick.longValue()).longValue()) : 0L;
        // The gap must strictly exceed delayMillis, and only accepted clicks update the time: with
        // a delay of 500 and clicks at 1000, 1400 and 1600, the click at 1400 is dropped and the
        // one at 1600 passes, 600 after 1000.
        if (lastClick == null || delta > delayMillis) {
            this.onDebouncedClick(clickedView);
            // The time is stored after the callback, so if onDebouncedClick throws, nothing is
            // recorded and the next click is not debounced.
            this.lastClickTimes.put(clickedView, Long.valueOf(currentClick));
        }
    }

    public abstract void onDebouncedClick(View view);
}
