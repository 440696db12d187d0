/*
 * Looks up display names by key in two HeadOptionsBuilder sets built from relationships, trying
 * the primary set first. The two sets differ only in the second flag passed to fromRelationships.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.content.Context;

import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder;

public final class TextResolver {
    private final Context context;
    private final HeadOptionsBuilder primaryStore;
    private final HeadOptionsBuilder fallbackStore;

    public TextResolver(Context context) {
        this.context = context;
        HeadOptionsBuilder.Companion companion = HeadOptionsBuilder.Companion;
        primaryStore = companion.fromRelationships(context, true, false);
        fallbackStore = companion.fromRelationships(context, false, false);
    }

    /**
     * Falls back to the second set when the first has no name, and to an empty string when neither
     * has one, so callers never receive null.
     */
    public final String resolve(String key) {
        String value = primaryStore.getName(key);
        if (value == null) {
            value = fallbackStore.getName(key);
            if (value == null) {
                value = "";
            }
        }

        return value;
    }
}
