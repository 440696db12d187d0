/*
 * Immutable value holding what a products card shows: an icon URL, a title, a subtitle, CTA text
 * and a sub-type icon, with aspect ratios for both icons. Any reference field may be null. equals
 * and hashCode cover all seven fields and treat two nulls as equal.
 */
package com.quadarix.smart_suggestions.products_card_ui;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents the UI payload for a products card.
 *
 * @property iconUrl The URL of the icon, may be null
 * @property title The formatted title
 * @property subTitle The formatted subtitle
 * @property ctaText The formatted Call to Action text
 * @property iconAspectRatio The aspect ratio to adjust the icon
 * @property subTypeIcon The subType icon, may be null
 * @property subTypeIconAspectRatio The aspect ratio to adjust subTypeIcon
 */
public final class ProductsCardUiPayload {
    private final Spanned ctaText;
    private final float iconAspectRatio;
    /**
     * Nullable, and compared as a plain string in equals.
     */
    private final String iconUrl;
    private final Spanned subTitle;
    /**
     * Nullable like iconUrl and held as a string, not a loaded image.
     */
    private final String subTypeIcon;
    /**
     * Stored separately from iconAspectRatio, so each icon can be scaled independently.
     */
    private final float subTypeIconAspectRatio;
    private final Spanned title;

    public ProductsCardUiPayload(String iconUrl, Spanned title, Spanned subTitle, Spanned ctaText, float iconAspectRatio, String subTypeIcon, float subTypeIconAspectRatio) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.ctaText = ctaText;
        this.iconAspectRatio = iconAspectRatio;
        this.subTypeIcon = subTypeIcon;
        this.subTypeIconAspectRatio = subTypeIconAspectRatio;
    }

    public final Spanned getCtaText() {
        return this.ctaText;
    }

    public final float getIconAspectRatio() {
        return this.iconAspectRatio;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final Spanned getSubTitle() {
        return this.subTitle;
    }

    public final String getSubTypeIcon() {
        return this.subTypeIcon;
    }

    public final float getSubTypeIconAspectRatio() {
        return this.subTypeIconAspectRatio;
    }

    public final Spanned getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductsCardUiPayload)) {
            return false;
        }
        ProductsCardUiPayload productsCardUiPayload = (ProductsCardUiPayload) obj;
        if (!Intrinsics.areEqual(this.iconUrl, productsCardUiPayload.iconUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, productsCardUiPayload.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTitle, productsCardUiPayload.subTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ctaText, productsCardUiPayload.ctaText)) {
            return false;
        }
        // Float.compare counts NaN as equal to NaN but 0.0f and -0.0f as different, unlike ==.
        if (Float.compare(this.iconAspectRatio, productsCardUiPayload.iconAspectRatio) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subTypeIcon, productsCardUiPayload.subTypeIcon)) {
            return false;
        }
        return Float.compare(this.subTypeIconAspectRatio, productsCardUiPayload.subTypeIconAspectRatio) == 0;
    }

    @Override
    public int hashCode() {
        // floatToIntBits matches Float.compare, so values that equals accepts also hash alike;
        // each null field adds 0.
        int hashCode = (((((((((((this.iconUrl == null ? 0 : this.iconUrl.hashCode()) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.subTitle == null ? 0 : this.subTitle.hashCode())) * 31) + (this.ctaText == null ? 0 : this.ctaText.hashCode())) * 31) + Float.floatToIntBits(this.iconAspectRatio)) * 31) + (this.subTypeIcon == null ? 0 : this.subTypeIcon.hashCode())) * 31;
        return hashCode + Float.floatToIntBits(this.subTypeIconAspectRatio);
    }

    @Override
    public String toString() {
        // Concatenating a Spanned prints only its plain text, so any spans are absent from the
        // output.
        return "ProductsCardUiPayload(iconUrl=" + this.iconUrl + ", title=" + this.title + ", subTitle=" + this.subTitle + ", ctaText=" + this.ctaText + ", iconAspectRatio=" + this.iconAspectRatio + ", subTypeIcon=" + this.subTypeIcon + ", subTypeIconAspectRatio=" + this.subTypeIconAspectRatio + ')';
    }
}
