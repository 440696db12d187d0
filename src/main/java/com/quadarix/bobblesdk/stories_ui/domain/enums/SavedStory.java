/*
 * Immutable pair of a type string and a Uri, equal only when both parts are equal.
 */
package com.quadarix.bobblesdk.stories_ui.domain.enums;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class SavedStory {
    private final String type;
    private final Uri uri;

    public SavedStory(String type, Uri uri) {
        // Both checks throw on null, so every instance holds non-null parts and hashCode can
        // dereference them without checks.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.type = type;
        this.uri = uri;
    }

    public final String getType() {
        return this.type;
    }

    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SavedStory)) return false;
        SavedStory that = (SavedStory) other;
        if (!Intrinsics.areEqual(this.type, that.type)) return false;
        if (!Intrinsics.areEqual(this.uri, that.uri)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.type.hashCode();
        result = result * 31 + this.uri.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SavedStory(type=" + this.type + ", uri=" + this.uri + ")";
    }
}
