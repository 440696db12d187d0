/*
 * Enum listing six view types, from card to loading state.
 */
package com.lorlemex.keyboard.content.textual.enum_

enum class TextualContentType {
    VIEW_TYPE_CARD,
    VIEW_TYPE_IMAGE,
    VIEW_TYPE_TEXT,
    VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT,
    VIEW_TYPE_VERTICAL_BANNER_PLACEMENT,
    VIEW_TYPE_LOADING_STATE;

    /**
     * The empty companion object lets companion extension functions target this enum.
     */
    companion object
}
