/*
 * Names the kinds of entries a smart suggestion can hold: several ad sources and contact items.
 */
package com.lorlemex.keyboard.calsaren.enums

enum class SmartSuggestionType {
    TYPE_NATIVE_AD,
    TYPE_DUMMY_AD,
    TYPE_BOBBLE_AD,
    TYPE_CONTACT_SUGGESTION,
    TYPE_CONTACT_PERMISSION_BANNER,
    TYPE_MI_ADS
}
