package com.quadarix.bobblesdk.content_suggestions.configs;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value object: equals, hashCode and toString cover all three fields, so configs with equal values
 * compare equal.
 */
public final class EmptyErrorScreenConfigs {
    /**
     * Drawable resource ID to be displayed on the error screen
     */
    private final int errorDrawableResId;

    /**
     * Error text to be displayed on the error screen
     */
    private final String errorText;

    /**
     * Call-to-action text for users to take action when encountering an error
     */
    private final String ctaText;

    /**
     * Constructor for EmptyErrorScreenConfigs
     *
     * @param errorDrawableResId The resource ID of the drawable to be displayed on the error screen
     * @param errorText The text to be displayed for the error
     * @param ctaText The text for a call-to-action, prompting the user to take action
     */
    public EmptyErrorScreenConfigs(int errorDrawableResId, String errorText, String ctaText) {
        Intrinsics.checkNotNullParameter(errorText, "errorText");
        Intrinsics.checkNotNullParameter(ctaText, "ctaText");
        this.errorDrawableResId = errorDrawableResId;
        this.errorText = errorText;
        this.ctaText = ctaText;
    }

    public final String getCtaText() {
        return ctaText;
    }

    public final int getErrorDrawableResId() {
        return errorDrawableResId;
    }

    public final String getErrorText() {
        return errorText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof EmptyErrorScreenConfigs))
            return false;

        EmptyErrorScreenConfigs otherConfigs = (EmptyErrorScreenConfigs) other;
        if (errorDrawableResId != otherConfigs.errorDrawableResId)
            return false;
        if (!Intrinsics.areEqual(errorText, otherConfigs.errorText))
            return false;
        if (!Intrinsics.areEqual(ctaText, otherConfigs.ctaText))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 31-multiplier combination, consistent with equals. For example, resId 2 and string
        // hashes 5 and 7 give (2*31 + 5)*31 + 7 = 2084. hashCode is called on both strings
        // directly, so they must not be null.
        return (errorDrawableResId * 31 + errorText.hashCode()) * 31 + ctaText.hashCode();
    }

    @Override
    public String toString() {
        return "EmptyErrorScreenConfigs(errorDrawableResId=" + errorDrawableResId + ", errorText=" + errorText + ", ctaText=" + ctaText + ")";
    }
}
