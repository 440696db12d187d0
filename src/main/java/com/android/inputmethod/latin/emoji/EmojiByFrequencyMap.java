/*
 * Concurrent map from wrapped emoji string to usage info whose put accumulates frequency instead
 * of overwriting it; putAll and get only delegate to the superclass.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmojiByFrequencyMap extends ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> {

    @Override
    public void putAll(Map<? extends Emoji.Fitzpatrick, ? extends EmojiInfo> m) {
        super.putAll(m);
    }

    @Override
    public EmojiInfo get(Object key) {
        return super.get(key);
    }

    // Adds the frequency of an existing entry to the new value
    @Override
    public EmojiInfo put(Emoji.Fitzpatrick key, EmojiInfo value) {
        // Example: a stored frequency of 3 and a new value with frequency 1 leave 4 stored; the
        // passed value object itself is changed and becomes the entry.
        final EmojiInfo emojiInfo = super.get(key);
        if (emojiInfo != null) {
            value.setmFrequency(emojiInfo.getmFrequency() + value.getmFrequency());
        }
        return super.put(key, value);
    }

}
