package com.quadarix.bobblesdk.wfsttranslitration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native WFST transliteration library (libphonetisaurus-transliterate), which is
 * not in the tree: the native calls of BobbleFSTTransliterator. It keeps one handle per instance and
 * the model path it was given, and gives no transliteration (an empty string), so the keyboard falls
 * back to its mapping transliterator.
 */
final class PhonetisaurusTransliterate {
    private static final Map<Long, String> instances = new HashMap<>();
    private static long nextRef = 1L;

    private PhonetisaurusTransliterate() {
    }

    static synchronized long createInstance() {
        instances.put(nextRef, null);
        return nextRef++;
    }

    static synchronized void init(long ref, String fstPath) {
        if (!instances.containsKey(ref)) throw new IllegalStateException("No transliterator " + ref);
        instances.put(ref, fstPath);
    }

    static synchronized String getTransliteration(long ref, String word) {
        if (!instances.containsKey(ref)) throw new IllegalStateException("No transliterator " + ref);
        return "";
    }

    static synchronized void delete(long ref) {
        instances.remove(ref);
    }
}
