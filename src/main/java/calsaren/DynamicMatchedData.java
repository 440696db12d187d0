/*
 * Immutable value pairing a required word with an optional item of any type, compared and hashed
 * on both fields.
 */
package calsaren;

import kotlin.jvm.internal.Intrinsics;

public final class DynamicMatchedData {
    private final String originalWord;
    private final Object item;

    public DynamicMatchedData(String originalWord, Object item) {
        Intrinsics.checkNotNullParameter(originalWord, "originalWord");
        this.originalWord = originalWord;
        this.item = item;
    }

    public final Object getItem() {
        return item;
    }

    public final String getOriginalWord() {
        return originalWord;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DynamicMatchedData)) {
            return false;
        }
        DynamicMatchedData that = (DynamicMatchedData) other;
        if (!Intrinsics.areEqual(originalWord, that.originalWord)) {
            return false;
        }
        if (!Intrinsics.areEqual(item, that.item)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = originalWord.hashCode() * 31;
        // A null item adds 0. For example, word "a" (hash 97) with a null item gives 97 × 31 =
        // 3007.
        return result + (item == null ? 0 : item.hashCode());
    }

    @Override
    public String toString() {
        return "DynamicMatchedData(originalWord=" + originalWord + ", item=" + item + ")";
    }
}
