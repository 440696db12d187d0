/*
 * Specializes android.util.Pair to two non-null strings. The constructor rejects a null key or
 * value, and the typed getters cast the stored fields back to String.
 */
package app.pairs;

import android.util.Pair;

/**
 * A key value pair.
 *
 */
public class KeyValuePair extends Pair {
    public KeyValuePair(String key, String value) {
        super(key, value);
        // The checks run after super, so a rejected pair is still built but never returned,
        // because the exception propagates.
        if(key == null) {
            throw new IllegalArgumentException("key may not be null");
        } else if(value == null) {
            throw new IllegalArgumentException("value may not be null");
        }
    }

    public String getKey() {
        return (String)first;
    }

    public String getValue() {
        return (String)second;
    }
}
