package com.quadarix.smart_suggestions.presentation;

/**
 * Process-wide pixel paddings, both 5 by default. Setters affect every later reader and accept any
 * value.
 */
public abstract class PaddingConfig {
    private static int cardPaddingPx = 5;
    private static int iconPaddingPx = 5;

    public static final int getIconPaddingPx() {
        return iconPaddingPx;
    }

    public static final int getCardPaddingPx() {
        return cardPaddingPx;
    }

    public static final void setIconPaddingPx(int paddingPx) {
        iconPaddingPx = paddingPx;
    }

    /**
     * Rows shown by the loading skeleton and asked of the non-typing sources: the card limit.
     */
    public static final int maxSuggestionCount() {
        return cardPaddingPx;
    }

    public static final void setCardPaddingPx(int paddingPx) {
        cardPaddingPx = paddingPx;
    }
}
