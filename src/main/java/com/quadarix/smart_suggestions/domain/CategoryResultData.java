/*
 * Value holder that pairs a category's keyword list with its highest score. It gives Kotlin
 * data-class style equality, hashing and string form.
 */
package com.quadarix.smart_suggestions.domain;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CategoryResultData {
    private final List<String> keywords;
    private final float maxScore;

    public CategoryResultData(List<String> keywords, float maxScore) {
        Intrinsics.checkNotNullParameter(keywords, "keywords");
        this.keywords = keywords;
        this.maxScore = maxScore;
    }

    public final List<String> getKeywords() {
        return this.keywords;
    }

    public final float getMaxScore() {
        return this.maxScore;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CategoryResultData)) {
            return false;
        }
        CategoryResultData categoryResultData = (CategoryResultData) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches the
        // floatToIntBits used in hashCode.
        return Intrinsics.areEqual(this.keywords, categoryResultData.keywords) && Float.compare(this.maxScore, categoryResultData.maxScore) == 0;
    }

    public int hashCode() {
        // For example, an empty list (hash 1) with maxScore 0.0f gives 1 * 31 + 0 = 31.
        return (this.keywords.hashCode() * 31) + Float.floatToIntBits(this.maxScore);
    }

    public String toString() {
        return "CategoryResultData(keywords=" + this.keywords + ", maxScore=" + this.maxScore + ")";
    }
}
