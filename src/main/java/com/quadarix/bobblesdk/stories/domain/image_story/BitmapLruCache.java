/*
 * Integer-keyed bitmap cache capped at maxSize entries that drops the least recently accessed
 * entry.
 */
package com.quadarix.bobblesdk.stories.domain.image_story;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public  final class BitmapLruCache extends LinkedHashMap<Integer, Bitmap> {

    private final int maxSize;

    public BitmapLruCache(int maxSize) {
        // true selects access order; with maxSize 3, a fourth put drops the least recently read
        // entry.
        super(maxSize, 0.75f, true);
        this.maxSize = maxSize;
    }

    // Drops the eldest entry once the map grows past maxSize
    @Override
    protected boolean removeEldestEntry(@Nullable Map.Entry<Integer, Bitmap> eldest) {
        return size() > maxSize;
    }

    public final void recycleAll(){
        for (Map.Entry<Integer, Bitmap> entry : this.entrySet()) {
            // Bitmaps taken from the cache must not be used after this.
            entry.getValue().recycle();
        }
        this.clear();
    }

}
