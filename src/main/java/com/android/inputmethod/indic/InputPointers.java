package com.android.inputmethod.indic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** The touch points of a gesture or of a typed word: x, y, pointer id and time of each. */
public final class InputPointers {
    private final int mDefaultCapacity;
    private int[] mXCoordinates;
    private int[] mYCoordinates;
    private int[] mPointerIds;
    private int[] mTimes;
    private int mSize;

    public InputPointers(final int defaultCapacity) {
        mDefaultCapacity = defaultCapacity;
        reset();
    }

    private void ensureCapacity(final int size) {
        if (size <= mXCoordinates.length) return;
        final int capacity = Math.max(size, mXCoordinates.length * 2);
        mXCoordinates = Arrays.copyOf(mXCoordinates, capacity);
        mYCoordinates = Arrays.copyOf(mYCoordinates, capacity);
        mPointerIds = Arrays.copyOf(mPointerIds, capacity);
        mTimes = Arrays.copyOf(mTimes, capacity);
    }

    public void addPointerAt(final int index, final int x, final int y, final int pointerId, final int time) {
        ensureCapacity(index + 1);
        mXCoordinates[index] = x;
        mYCoordinates[index] = y;
        mPointerIds[index] = pointerId;
        mTimes[index] = time;
        mSize = Math.max(mSize, index + 1);
    }

    public void addPointer(final int x, final int y, final int pointerId, final int time) {
        addPointerAt(mSize, x, y, pointerId, time);
    }

    public void set(final InputPointers other) {
        mXCoordinates = Arrays.copyOf(other.mXCoordinates, other.mXCoordinates.length);
        mYCoordinates = Arrays.copyOf(other.mYCoordinates, other.mYCoordinates.length);
        mPointerIds = Arrays.copyOf(other.mPointerIds, other.mPointerIds.length);
        mTimes = Arrays.copyOf(other.mTimes, other.mTimes.length);
        mSize = other.mSize;
    }

    /** Drops the first elementsToShift points (those of a word already committed). */
    public void shift(final int elementsToShift) {
        if (elementsToShift <= 0) return;
        final int length = mSize - elementsToShift;
        System.arraycopy(mXCoordinates, elementsToShift, mXCoordinates, 0, length);
        System.arraycopy(mYCoordinates, elementsToShift, mYCoordinates, 0, length);
        System.arraycopy(mPointerIds, elementsToShift, mPointerIds, 0, length);
        System.arraycopy(mTimes, elementsToShift, mTimes, 0, length);
        mSize = length;
    }

    public void reset() {
        mXCoordinates = new int[mDefaultCapacity];
        mYCoordinates = new int[mDefaultCapacity];
        mPointerIds = new int[mDefaultCapacity];
        mTimes = new int[mDefaultCapacity];
        mSize = 0;
    }

    public int getPointerSize() {
        return mSize;
    }

    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }

    public int[] getPointerIds() {
        return mPointerIds;
    }

    public int[] getTimes() {
        return mTimes;
    }

    /** The points as parallel arrays: {"x": [...], "y": [...], "p": [...], "t": [...]}. */
    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        final JSONArray x = new JSONArray(), y = new JSONArray(), p = new JSONArray(), t = new JSONArray();
        for (int i = 0; i < mSize; i++) {
            x.put(mXCoordinates[i]);
            y.put(mYCoordinates[i]);
            p.put(mPointerIds[i]);
            t.put(mTimes[i]);
        }
        try {
            json.put("x", x).put("y", y).put("p", p).put("t", t);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The points of a swipe as a list of {"x", "y", "t"} objects. */
    public JSONArray toSwipeJSON() {
        final JSONArray points = new JSONArray();
        try {
            for (int i = 0; i < mSize; i++) {
                points.put(new JSONObject().put("x", mXCoordinates[i]).put("y", mYCoordinates[i])
                        .put("t", mTimes[i]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return points;
    }
}
