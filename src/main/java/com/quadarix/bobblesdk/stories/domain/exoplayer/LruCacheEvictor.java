/*
 * Byte-bounded least-recently-used evictor for an ExoPlayer cache. The cache reports spans being
 * added, removed and touched. The evictor mirrors them in a set ordered by last touch and in a
 * running byte total. When the total plus any required space exceeds maxBytes, it asks the cache
 * to drop the oldest spans.
 */
package com.quadarix.bobblesdk.stories.domain.exoplayer;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public final class LruCacheEvictor implements CacheEvictor {

    /**
     * setMaxBytes does not evict by itself; a new limit applies on the next span add or file
     * start.
     */
    private long maxBytes;

    /**
     * Sum of the lengths of the tracked spans.
     */
    private long currentSize;

    private TreeSet sortedSpans;

    public LruCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
        this.sortedSpans = new TreeSet<CacheSpan>(this::compareLastTouch);
    }

    // Orders spans by last touch time, oldest first; ties fall back to the span's own ordering
    private final int compareLastTouch(CacheSpan first, CacheSpan second) {
        // Different spans must not compare as 0, or the TreeSet would treat them as equal and drop
        // one.
        long timeDiff = first.lastTouchTimestamp-second.lastTouchTimestamp;
        return ((timeDiff==0L)?first.compareTo(second):(first.lastTouchTimestamp < second.lastTouchTimestamp ?-1:1));
    }

    @Override
    public void onStartFile(@NotNull Cache cache, @NotNull String key, long newLength, long contentLength) {
        // -1 marks an unknown length, so no room is freed ahead. For example, with maxBytes 100
        // and 80 bytes stored, a 30-byte file evicts old spans until at most 70 remain.
        if (contentLength != -1L) {
            this.evictUntil(cache,contentLength);
        }

    }

    @Override
    public void onSpanTouched(@NotNull Cache cache, @NotNull CacheSpan oldSpan, @NotNull CacheSpan newSpan) {
        // The old span is removed first so it is found by its old timestamp; re-adding it with the
        // new timestamp moves it to the newest end.
        this.onSpanRemoved(cache,oldSpan);
        this.onSpanAdded(cache,newSpan);
    }

    @Override
    public void onCacheInitialized() {
    }

    @Override
    public boolean requiresCacheSpanTouches() {
        // Touches keep each span's place in the LRU order current as it is read.
        return true;
    }

    @Override
    public void onSpanRemoved(@NotNull Cache cache, @NotNull CacheSpan span) {
        this.sortedSpans.remove(span);
        this.currentSize -= span.length;
    }

    @Override
    public void onSpanAdded(@NotNull Cache cache, @NotNull CacheSpan span) {
        this.sortedSpans.add(span);
        this.currentSize += span.length;
        this.evictUntil(cache,0L);
    }

    public final void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    // Removes the least recently touched spans until the required space fits under maxBytes
    public final void evictUntil(Cache cache, long requiredSpace) {
        while(this.currentSize+requiredSpace > maxBytes && !this.sortedSpans.isEmpty()) {
            // The loop relies on the cache reporting each removal through onSpanRemoved, which
            // shrinks currentSize and the set.
            cache.removeSpan((CacheSpan)this.sortedSpans.first());
        }
    }
}
