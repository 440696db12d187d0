/*
 * Wraps one non-null PlayStoreCtaVisibilityOptions for the vertical Play Store card as an
 * immutable value with equality, hashing and a readable string.
 */
package com.quadarix.smart_suggestions.presentation;

import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions;

import kotlin.jvm.internal.Intrinsics;

/**
 * UI payload for the vertical Play Store card.
 *
 * @property playStoreCtaVisibilityOptions - visibility options for the card's CTA.
 */
public final class PlayStoreVerticalUiPayload {
    private final PlayStoreCtaVisibilityOptions playStoreCtaVisibilityOptions;

    public PlayStoreVerticalUiPayload(PlayStoreCtaVisibilityOptions playStoreCtaVisibilityOptions) {
        // Null is rejected here, which lets hashCode call the options' hashCode without a null
        // check.
        Intrinsics.checkNotNullParameter(playStoreCtaVisibilityOptions, "playStoreCtaVisibilityOptions");
        this.playStoreCtaVisibilityOptions = playStoreCtaVisibilityOptions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayStoreVerticalUiPayload)) {
            return false;
        }
        // Compares by reference, so two payloads are equal only when they hold the same options
        // object.
        return this.playStoreCtaVisibilityOptions == ((PlayStoreVerticalUiPayload) obj).playStoreCtaVisibilityOptions;
    }

    @Override
    public int hashCode() {
        return this.playStoreCtaVisibilityOptions.hashCode();
    }

    @Override
    public String toString() {
        // The printed name is spelled UIPayload, so log searches must use that spelling.
        return "PlayStoreVerticalUIPayload(playStoreCtaVisibilityOptions=" + this.playStoreCtaVisibilityOptions + ')';
    }
}
