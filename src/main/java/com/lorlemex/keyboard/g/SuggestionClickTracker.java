package com.lorlemex.keyboard.g;

import android.util.Log;

/** Counts taps on word predictions by their place in the suggestion strip. */
public final class SuggestionClickTracker {
    private static final int[] sClicksByPosition = new int[32];

    private SuggestionClickTracker() {
    }

    public static synchronized void track(int position) {
        if (position < 0 || position >= sClicksByPosition.length) return;
        sClicksByPosition[position]++;
        Log.d("SuggestionClickTracker", "prediction " + position + " tapped " + sClicksByPosition[position] + " times");
    }
}
