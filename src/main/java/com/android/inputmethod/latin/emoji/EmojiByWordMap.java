/*
 * Concurrent map from string to EmojiInfo whose overrides only call the superclass, so put
 * replaces a value, unlike EmojiByFrequencyMap, which sums frequencies.
 */
package com.android.inputmethod.latin.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmojiByWordMap extends ConcurrentHashMap<String, EmojiInfo>{

    @Override
    public void putAll(Map<? extends String, ? extends EmojiInfo> m) {
        super.putAll(m);
    }

    @Override
    public EmojiInfo get(Object key) {
        return super.get(key);
    }

    @Override
    public EmojiInfo put(String key, EmojiInfo value) {
        return super.put(key, value);
    }

}
