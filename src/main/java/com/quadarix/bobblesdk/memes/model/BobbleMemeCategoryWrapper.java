/*
 * Wraps a meme category key and its optional display name, and derives a CoreCategoryIdString from
 * the key at construction. Equality, hashing and toString use only category and categoryName. The
 * mutable selectedName can therefore change without affecting how instances compare or where they
 * sit in hash-based collections.
 */
package com.quadarix.bobblesdk.memes.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString;

import kotlin.jvm.internal.Intrinsics;

public final class BobbleMemeCategoryWrapper {
    @NonNull
    private final String category;

    @NonNull
    private final CoreCategoryIdString categoryId;

    @Nullable
    private final String categoryName;
    @Nullable
    private String selectedName;

    public BobbleMemeCategoryWrapper(@NonNull String category, @Nullable String categoryName) {
        // Rejects a null category immediately, since categoryId is built from it.
        Intrinsics.checkNotNullParameter(category, "category");
        this.category = category;
        this.categoryName = categoryName;
        this.categoryId = new CoreCategoryIdString(category);
    }

    @NonNull
    public final CoreCategoryIdString getCategoryId() {
        return categoryId;
    }

    @Nullable
    public final String getCategoryName() {
        return categoryName;
    }

    @Nullable
    public final String getSelectedName() {
        return selectedName;
    }

    public final void setSelectedName(@Nullable String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BobbleMemeCategoryWrapper)) {
            return false;
        }
        BobbleMemeCategoryWrapper bobbleMemeCategoryWrapper = (BobbleMemeCategoryWrapper) obj;
        if (!Intrinsics.areEqual(this.category, bobbleMemeCategoryWrapper.category)) {
            return false;
        }
        // areEqual is null-safe: two wrappers with the same category and both names null are
        // equal.
        return Intrinsics.areEqual(this.categoryName, bobbleMemeCategoryWrapper.categoryName);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields equals uses: a null name adds 0, so the hash is then just 31
        // times the category's hash.
        int hashCode = this.category.hashCode() * 31;
        String categoryName = this.categoryName;
        return hashCode + (categoryName == null ? 0 : categoryName.hashCode());
    }

    @NonNull
    @Override
    public String toString() {
        return "BobbleMemeCategoryWrapper(category=" + this.category + ", categoryName=" + this.categoryName + ")";
    }
}
