/*
 * Immutable input to TextLayoutCalculator.processAttributes. It holds the icon aspect ratio that
 * picks the card width range and the three texts to be fitted. Any text may be null, and the
 * calculator treats null and zero-length text alike.
 */
package com.quadarix.smart_suggestions.products_card_ui;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessingAttributes {
    /**
     * Ratios up to 1.25 pick the small width range, up to 1.4 the medium one, and larger values
     * the large one.
     */
    private final float iconAspectRatio;
    /**
     * The calculator only checks this for being null or empty and never counts its lines.
     */
    private final Spanned ctaText;
    private final Spanned subTitle;
    private final Spanned title;

    public ProcessingAttributes(float iconAspectRatio, Spanned title, Spanned subTitle, Spanned ctaText) {
        this.iconAspectRatio = iconAspectRatio;
        this.title = title;
        this.subTitle = subTitle;
        this.ctaText = ctaText;
    }

    public final Spanned getCtaText() {
        return this.ctaText;
    }

    public final float getIconAspectRatio() {
        return this.iconAspectRatio;
    }

    public final Spanned getSubTitle() {
        return this.subTitle;
    }

    public final Spanned getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessingAttributes)) {
            return false;
        }
        ProcessingAttributes processingAttributes = (ProcessingAttributes) obj;
        if (Float.compare(this.iconAspectRatio, processingAttributes.iconAspectRatio) != 0) {
            return false;
        }
        // Two null texts count as equal; otherwise the Spanned's own equals decides.
        if (!Intrinsics.areEqual(this.title, processingAttributes.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTitle, processingAttributes.subTitle)) {
            return false;
        }
        return Intrinsics.areEqual(this.ctaText, processingAttributes.ctaText);
    }

    @Override
    public int hashCode() {
        // Null texts add 0, which keeps hashing consistent with equals treating two nulls as
        // equal.
        int floatToIntBits = ((Float.floatToIntBits(this.iconAspectRatio) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31;
        Spanned subTitle = this.subTitle;
        int hashCode = (floatToIntBits + (subTitle == null ? 0 : subTitle.hashCode())) * 31;
        Spanned ctaText = this.ctaText;
        return hashCode + (ctaText != null ? ctaText.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ProcessingAttributes(iconAspectRatio=" + this.iconAspectRatio + ", title=" + ((Object) this.title) + ", subTitle=" + ((Object) this.subTitle) + ", ctaText=" + ((Object) this.ctaText) + ')';
    }
}
