/*
 * Seven UI type constants with no attached data or behaviour.
 */
package com.quadarix.smart_suggestions.data.enums

enum class SmartSuggestionUiType {
    OLD_UI, NEW_UI, BROWSER_UI, BROWSER_UI_V2, PRODUCTS_CARD, DETAILED_TILES_CARD, PLAY_STORE_VERTICAL_UI
}
