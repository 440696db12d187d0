/*
 * Immutable result of a dictionary lookup that ties one unigram to a category and a score. equals,
 * hashCode and toString all cover the three fields in the order unigram, category, score.
 */
package com.quadarix.smart_suggestions.domain;

import kotlin.jvm.internal.Intrinsics;

public final class ObmeRenDictionaryOutput {
    private final String category;
    private final float score;
    private final String unigram;

    public ObmeRenDictionaryOutput(String unigram, String category, float score) {
        // Only the two strings are checked for null; score is a primitive and accepts any value,
        // including NaN.
        Intrinsics.checkNotNullParameter(unigram, "unigram");
        Intrinsics.checkNotNullParameter(category, "category");
        this.unigram = unigram;
        this.category = category;
        this.score = score;
    }

    public final String getCategory() {
        return this.category;
    }

    public final float getScore() {
        return this.score;
    }

    public final String getUnigram() {
        return this.unigram;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ObmeRenDictionaryOutput)) {
            return false;
        }
        ObmeRenDictionaryOutput obmeRenDictionaryOutput = (ObmeRenDictionaryOutput) other;
        // The score is compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // consistent with floatToIntBits in hashCode.
        return Intrinsics.areEqual(this.unigram, obmeRenDictionaryOutput.unigram) && Intrinsics.areEqual(this.category, obmeRenDictionaryOutput.category) && Float.compare(this.score, obmeRenDictionaryOutput.score) == 0;
    }

    public int hashCode() {
        // For example, unigram "a" (hash 97), category "b" (hash 98) and score 0.0f give (97 * 31
        // + 98) * 31 + 0 = 3105 * 31 = 96255.
        return (((this.unigram.hashCode() * 31) + this.category.hashCode()) * 31) + Float.floatToIntBits(this.score);
    }

    public String toString() {
        return "ObmeRenDictionaryOutput(unigram=" + this.unigram + ", category=" + this.category + ", score=" + this.score + ")";
    }
}
