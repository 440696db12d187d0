package com.lorlemex.keyboard.util;

/** Character codes from start (included) to end (left out). */
public class IntRange {
    private final int start;
    private final int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int c) {
        return c >= start && c < end;
    }
}
