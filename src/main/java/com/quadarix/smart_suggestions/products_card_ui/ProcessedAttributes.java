package com.quadarix.smart_suggestions.products_card_ui;

/**
 * Represents the calculated text attributes for a products card.
 *
 * This is the output of the text layout calculator. It contains the final line counts,
 * width and font sizes chosen for the card.
 *
 * @property titleMaxLine The calculated number of lines for the title
 * @property subtitleMaxLines The calculated number of lines for the subtitle
 * @property maxWidth Card width available for the content
 * @property titleFontSizeInPx Title font size in pixels
 * @property subTitleFontSizeInPx Subtitle font size in pixels
 */
public final class ProcessedAttributes {
    private final int maxWidth;
    private final float subTitleFontSizeInPx;
    private final int subtitleMaxLines;
    private final float titleFontSizeInPx;
    private final int titleMaxLine;

    /**
     * TextLayoutCalculator passes the chosen layout width as maxWidth and the sizes from
     * TextAttributes as the two font sizes.
     */
    public ProcessedAttributes(int titleMaxLine, int subtitleMaxLines, int maxWidth, float titleFontSizeInPx, float subTitleFontSizeInPx) {
        this.titleMaxLine = titleMaxLine;
        this.subtitleMaxLines = subtitleMaxLines;
        this.maxWidth = maxWidth;
        this.titleFontSizeInPx = titleFontSizeInPx;
        this.subTitleFontSizeInPx = subTitleFontSizeInPx;
    }

    public final int getMaxWidth() {
        return this.maxWidth;
    }

    public final float getSubTitleFontSizeInPx() {
        return this.subTitleFontSizeInPx;
    }

    public final int getSubtitleMaxLines() {
        return this.subtitleMaxLines;
    }

    public final float getTitleFontSizeInPx() {
        return this.titleFontSizeInPx;
    }

    public final int getTitleMaxLine() {
        return this.titleMaxLine;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessedAttributes)) {
            return false;
        }
        ProcessedAttributes processedAttributes = (ProcessedAttributes) obj;
        if (this.titleMaxLine != processedAttributes.titleMaxLine) {
            return false;
        }
        if (this.subtitleMaxLines != processedAttributes.subtitleMaxLines) {
            return false;
        }
        if (this.maxWidth != processedAttributes.maxWidth) {
            return false;
        }
        // Float.compare counts NaN as equal to NaN and tells 0.0f apart from -0.0f, matching the
        // floatToIntBits values used in hashCode.
        if (Float.compare(this.titleFontSizeInPx, processedAttributes.titleFontSizeInPx) != 0) {
            return false;
        }
        return Float.compare(this.subTitleFontSizeInPx, processedAttributes.subTitleFontSizeInPx) == 0;
    }

    @Override
    public int hashCode() {
        // Fields are combined with multiplier 31 in constructor order, and int overflow simply
        // wraps. For example, titleMaxLine 1, subtitleMaxLines 2 and zero for the rest gives
        // ((33*31)*31)*31 = 983103.
        return (((((((this.titleMaxLine * 31) + this.subtitleMaxLines) * 31) + this.maxWidth) * 31) + Float.floatToIntBits(this.titleFontSizeInPx)) * 31) + Float.floatToIntBits(this.subTitleFontSizeInPx);
    }

    @Override
    public String toString() {
        return "ProcessedAttributes(titleMaxLine=" + this.titleMaxLine + ", subtitleMaxLines=" + this.subtitleMaxLines + ", maxWidth=" + this.maxWidth + ", titleFontSizeInPx=" + this.titleFontSizeInPx + ", subTitleFontSizeInPx=" + this.subTitleFontSizeInPx + ')';
    }
}
