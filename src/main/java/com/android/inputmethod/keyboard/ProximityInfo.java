package com.android.inputmethod.keyboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Which keys lie near each key, for correcting touches that land between keys. A key's
 * neighbours are the keys whose hit box is within the most common key width of its centre.
 */
public final class ProximityInfo {
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final int mKeyboardWidth;
    private final int mKeyboardHeight;
    private final List<Key> mKeys;
    private final int[][] mNearKeyCodes;
    private final long mHandle = sNextHandle.getAndIncrement();

    ProximityInfo(final int keyboardWidth, final int keyboardHeight, final int mostCommonKeyWidth,
            final List<Key> keys) {
        mKeyboardWidth = keyboardWidth;
        mKeyboardHeight = keyboardHeight;
        mKeys = keys;
        mNearKeyCodes = new int[keys.size()][];
        final int threshold = mostCommonKeyWidth * mostCommonKeyWidth;
        final int[] codes = new int[keys.size()], xs = new int[keys.size()], ys = new int[keys.size()],
                widths = new int[keys.size()], heights = new int[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            final Key key = keys.get(i);
            codes[i] = key.getCode();
            xs[i] = key.getX();
            ys[i] = key.getY();
            widths[i] = key.getWidth();
            heights[i] = key.getHeight();
            final int centerX = key.getX() + key.getWidth() / 2;
            final int centerY = key.getY() + key.getHeight() / 2;
            final ArrayList<Integer> near = new ArrayList<>();
            for (final Key other : keys) {
                if (other.getCode() > 0 && other.squaredDistanceToEdge(centerX, centerY) < threshold) {
                    near.add(other.getCode());
                }
            }
            mNearKeyCodes[i] = new int[near.size()];
            for (int j = 0; j < near.size(); j++) mNearKeyCodes[i][j] = near.get(j);
        }
        // The dictionary library reads gestures over this geometry, as the native one is given it.
        com.android.inputmethod.latin.NativeDictionary.setProximityInfo(mHandle, codes, xs, ys, widths, heights);
    }

    /** The handle under which this keyboard's proximity data is known to the dictionary. */
    public long getNativeProximityInfo() {
        return mHandle;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("keyboardWidth", mKeyboardWidth);
        json.put("keyboardHeight", mKeyboardHeight);
        final JSONArray keys = new JSONArray();
        for (int i = 0; i < mKeys.size(); i++) {
            final Key key = mKeys.get(i);
            final JSONObject k = new JSONObject();
            k.put("code", key.getCode());
            k.put("label", key.getLabel());
            k.put("x", key.getX());
            k.put("y", key.getY());
            k.put("width", key.getWidth());
            k.put("height", key.getHeight());
            final JSONArray near = new JSONArray();
            for (final int code : mNearKeyCodes[i]) near.put(code);
            k.put("proximity", near);
            keys.put(k);
        }
        json.put("keys", keys);
        return json;
    }
}
