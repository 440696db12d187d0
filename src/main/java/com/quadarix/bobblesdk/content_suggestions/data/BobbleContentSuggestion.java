/*
 * Holds one batch of content items together with an optional token that comes with the batch.
 * Equality, hash code and `toString` are value-based over both fields.
 */
package com.quadarix.bobblesdk.content_suggestions.data;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BobbleContentSuggestion {

    private final List<BobbleContent> list;
    private final String nextToken;

    /**
     * `list` must be non-null, but it may be empty; `nextToken` may be null.
     */
    public BobbleContentSuggestion(List<BobbleContent> list, String nextToken) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
        this.nextToken = nextToken;
    }

    public final List<BobbleContent> getList() {
        return this.list;
    }

    public final String getNextToken() {
        return this.nextToken;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BobbleContentSuggestion)) {
            return false;
        }
        BobbleContentSuggestion bobbleContentSuggestion = (BobbleContentSuggestion) obj;
        // Uses `List.equals`, so two suggestions match only if their lists have the same elements
        // in the same order.
        if (!Intrinsics.areEqual(this.list, bobbleContentSuggestion.list)) {
            return false;
        }
        return Intrinsics.areEqual(this.nextToken, bobbleContentSuggestion.nextToken);
    }

    public int hashCode() {
        // The list hash is multiplied by 31 and the token hash is added, with 0 for a null token.
        // For example, a list hash of 5 with a null token gives 155.
        int listHash = this.list.hashCode() * 31;
        String token = this.nextToken;
        return listHash + (token == null ? 0 : token.hashCode());
    }

    public String toString() {
        return "BobbleContentSuggestion(list=" + this.list + ", nextToken=" + this.nextToken + ")";
    }
}
