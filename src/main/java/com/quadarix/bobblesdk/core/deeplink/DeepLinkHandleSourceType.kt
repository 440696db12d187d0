package com.quadarix.bobblesdk.core.deeplink

enum class DeepLinkHandleSourceType {
    KEYBOARD,
    NOTIFICATION,
    STORY
}

fun DeepLinkHandleSource.isFromKeyboard(): Boolean = sourceType == DeepLinkHandleSourceType.KEYBOARD

/**
 * Source type and placement, e.g. "keyboard_suggestion_drawer".
 */
val DeepLinkHandleSource.placement: String
    get() = listOfNotNull(sourceType.name.lowercase(), placementLocation?.placement).joinToString("_")
