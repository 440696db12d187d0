package com.lorlemex.keyboard.acid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LruCache2Test {
    @Test
    public void evictsTheLeastRecentlyUsedKeyAtCapacity() {
        LruCache2 cache = new LruCache2(2);
        cache.put("a", new Acid());
        cache.put("b", new Acid());
        cache.get("a");
        cache.put("c", new Acid());
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
    }
}
