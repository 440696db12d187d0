package com.android.inputmethod.latin.emoji;

/**
 * How often an emoji was used, and when last (its order: newer is larger).
 */
public class EmojiInfo {
    private int mFrequency;
    private long mOrder;

    public EmojiInfo(int frequency, long order) {
        mFrequency = frequency;
        mOrder = order;
    }

    public int getmFrequency() {
        return mFrequency;
    }

    public void setmFrequency(int frequency) {
        mFrequency = frequency;
    }

    public long getmOrder() {
        return mOrder;
    }
}
