/*
 * Immutable result of one successful layout attempt in TextLayoutCalculator. It holds the measured
 * title and subtitle line counts and the two text sizes, in pixels, they were measured at.
 * processAttributes copies these into ProcessedAttributes together with the width that fit.
 */
package com.quadarix.smart_suggestions.products_card_ui;

public final class TextAttributes {
    private final float subTitleFontSize;
    /**
     * 0 when the subtitle is null or empty.
     */
    private final int subTitleLineCount;
    /**
     * May be a reduced size, the base size minus smallestGap, when an earlier attempt did not fit.
     */
    private final float titleFontSize;
    private final int titleLineCount;

    public TextAttributes(int titleLineCount, int subTitleLineCount, float titleFontSize, float subTitleFontSize) {
        this.titleLineCount = titleLineCount;
        this.subTitleLineCount = subTitleLineCount;
        this.titleFontSize = titleFontSize;
        this.subTitleFontSize = subTitleFontSize;
    }

    public final float getSubTitleFontSize() {
        return this.subTitleFontSize;
    }

    public final int getSubTitleLineCount() {
        return this.subTitleLineCount;
    }

    public final float getTitleFontSize() {
        return this.titleFontSize;
    }

    public final int getTitleLineCount() {
        return this.titleLineCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextAttributes)) {
            return false;
        }
        TextAttributes textAttributes = (TextAttributes) obj;
        if (this.titleLineCount != textAttributes.titleLineCount) {
            return false;
        }
        if (this.subTitleLineCount != textAttributes.subTitleLineCount) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and separates 0.0f from -0.0f.
        if (Float.compare(this.titleFontSize, textAttributes.titleFontSize) != 0) {
            return false;
        }
        return Float.compare(this.subTitleFontSize, textAttributes.subTitleFontSize) == 0;
    }

    @Override
    public int hashCode() {
        // Uses floatToIntBits so that hashing agrees with the Float.compare checks in equals.
        return (((((this.titleLineCount * 31) + this.subTitleLineCount) * 31) + Float.floatToIntBits(this.titleFontSize)) * 31) + Float.floatToIntBits(this.subTitleFontSize);
    }

    @Override
    public String toString() {
        return "TextAttributes(titleLineCount=" + this.titleLineCount + ", subTitleLineCount=" + this.subTitleLineCount + ", titleFontSize=" + this.titleFontSize + ", subTitleFontSize=" + this.subTitleFontSize + ')';
    }
}
