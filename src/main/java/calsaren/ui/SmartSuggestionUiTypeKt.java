/*
 * Converts SmartSuggestionUiType values to string names and back, and tells whether a value is one
 * of the two browser layouts. toUiName and fromUiName reverse each other for the seven named
 * values.
 */
package calsaren.ui;

import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType;

import kotlin.NoWhenBranchMatchedException;

public abstract class SmartSuggestionUiTypeKt {

    /**
     * Returns the fixed name for each of the seven listed values. Any other constant throws
     * NoWhenBranchMatchedException, and a null argument throws NullPointerException from the enum
     * switch.
     */
    public static final String toUiName(final SmartSuggestionUiType smartSuggestionUiType) {
        switch (smartSuggestionUiType) {
            case OLD_UI: {
                return "tile";
            }
            case NEW_UI: {
                return "card";
            }
            case BROWSER_UI: {
                return "detailsCard";
            }
            case BROWSER_UI_V2: {
                return "detailsCardV2";
            }
            case PLAY_STORE_VERTICAL_UI: {
                return "playStoreVerticalCard";
            }
            case PRODUCTS_CARD: {
                return "productsCard";
            }
            case DETAILED_TILES_CARD: {
                return "detailedTilesCard";
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Null or any unknown name falls back to OLD_UI. Matching is case-sensitive, so "Card" gives
     * OLD_UI rather than NEW_UI.
     */
    public static final SmartSuggestionUiType fromUiName(final String string) {
        if (string == null) {
            return SmartSuggestionUiType.OLD_UI;
        }
        switch (string) {
            // A Java switch still tests every case label before taking default, so listing default
            // first changes nothing.
            default: {
                return SmartSuggestionUiType.OLD_UI;
            }
            case "tile": {
                return SmartSuggestionUiType.OLD_UI;
            }
            case "card": {
                return SmartSuggestionUiType.NEW_UI;
            }
            case "detailsCard": {
                return SmartSuggestionUiType.BROWSER_UI;
            }
            case "detailsCardV2": {
                return SmartSuggestionUiType.BROWSER_UI_V2;
            }
            case "playStoreVerticalCard": {
                return SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI;
            }
            case "productsCard": {
                return SmartSuggestionUiType.PRODUCTS_CARD;
            }
            case "detailedTilesCard": {
                return SmartSuggestionUiType.DETAILED_TILES_CARD;
            }
        }
    }

    public static final boolean isBrowserUi(final SmartSuggestionUiType smartSuggestionUiType) {
        // True only for BROWSER_UI and BROWSER_UI_V2; null gives false.
        return smartSuggestionUiType == SmartSuggestionUiType.BROWSER_UI || smartSuggestionUiType == SmartSuggestionUiType.BROWSER_UI_V2;
    }
}
