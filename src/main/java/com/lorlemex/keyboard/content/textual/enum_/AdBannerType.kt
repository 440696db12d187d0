/*
 * Enum with two constants for a horizontal or a vertical banner ad view type.
 */
package com.lorlemex.keyboard.content.textual.enum_

enum class AdBannerType {
    VIEW_TYPE_HORIZONTAL_BANNER_AD,
    VIEW_TYPE_VERTICAL_BANNER_AD
}
