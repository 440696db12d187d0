package com.android.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The keys of one keyboard in reading order (rows top to bottom, keys left to right) with the
 * keyboard's size. Script layouts rewrite keys by their index in this list.
 */
public final class LayoutDimensionsInfo {
    private List<Key> mSortedKeys;
    public final int mKeyboardWidth;
    public final int mKeyboardHeight;

    LayoutDimensionsInfo(final List<Key> keys, final int keyboardWidth, final int keyboardHeight) {
        final ArrayList<Key> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        mSortedKeys = sorted;
        mKeyboardWidth = keyboardWidth;
        mKeyboardHeight = keyboardHeight;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    public void setSortedKeys(final List<Key> sortedKeys) {
        mSortedKeys = sortedKeys;
    }
}
