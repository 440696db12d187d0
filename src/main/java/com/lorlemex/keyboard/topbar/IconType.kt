/*
 * Names each kind of icon the keyboard's top bar can show, as a fixed set of enum constants.
 */
package com.lorlemex.keyboard.topbar

enum class IconType {
    SETTINGS,
    VOICE,
    PAYMENT,
    CAMPAIGN,
    CLIPBOARD,
    SEARCH,
    CONTENT,
    CANCEL_RATING,
    RATING_STAR,
    FONT,
    UPDATE_ICON,
    LANGUAGE_SWITCHER,
    LANGUAGE_SWITCHER_LABEL,
    SWITCHER_DROP_DOWN,
    MI_MUSIC,
    ONLINE_SHOPPING_CART,
    SOTD,
    SERVER_CONFIG_ICON
}
