package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.utils.CoordinateUtils;

import java.util.Collections;
import java.util.List;

/** One laid-out keyboard: its keys, its size and what it is for. */
public class Keyboard {
    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mMostCommonKeyWidth;
    private final List<Key> mKeys;
    private final LayoutDimensionsInfo mLayoutDimenInfo;
    private ProximityInfo mProximityInfo;

    Keyboard(final KeyboardId id, final List<Key> keys, final int occupiedWidth,
            final int occupiedHeight, final int mostCommonKeyWidth) {
        mId = id;
        mKeys = Collections.unmodifiableList(keys);
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        mMostCommonKeyWidth = mostCommonKeyWidth;
        mLayoutDimenInfo = new LayoutDimensionsInfo(keys, occupiedWidth, occupiedHeight);
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public LayoutDimensionsInfo getLayoutDimenInfo() {
        return mLayoutDimenInfo;
    }

    public ProximityInfo getProximityInfo() {
        if (mProximityInfo == null) {
            mProximityInfo = new ProximityInfo(mOccupiedWidth, mOccupiedHeight, mMostCommonKeyWidth, mKeys);
        }
        return mProximityInfo;
    }

    /** The first key typing this code, or null. */
    public Key getKey(final int code) {
        for (final Key key : mKeys) {
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /** The key under the point, else the nearest one within a key width, else null. */
    public Key getKeyAt(final int x, final int y) {
        Key nearest = null;
        int best = mMostCommonKeyWidth * mMostCommonKeyWidth;
        for (final Key key : mKeys) {
            if (key.isOnKey(x, y)) return key;
            final int distance = key.squaredDistanceToEdge(x, y);
            if (distance < best) {
                best = distance;
                nearest = key;
            }
        }
        return nearest;
    }

    /** Centre of the key for each code, or (-1, -1) when no key types it. */
    public int[] getCoordinates(final int[] codes) {
        final int[] coordinates = CoordinateUtils.newCoordinateArray(codes.length, -1, -1);
        for (int i = 0; i < codes.length; i++) {
            final Key key = getKey(codes[i]);
            if (key != null) {
                CoordinateUtils.setXYInArray(coordinates, i, key.getX() + key.getWidth() / 2,
                        key.getY() + key.getHeight() / 2);
            }
        }
        return coordinates;
    }
}
