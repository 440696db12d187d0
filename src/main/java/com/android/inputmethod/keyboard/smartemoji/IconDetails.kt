package com.android.inputmethod.keyboard.smartemoji

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

/**
 * Represents the details of an icon to be displayed.
 *
 * It is serializable using Moshi for JSON serialization and deserialization.
 *
 * @property backgroundColor The background color of the icon, read as a hex color value.
 * @property height The height of the icon.
 * @property width The width of the icon.
 * @property radius The corner radius of the icon.
 * @property bottomMargin The bottom margin of the icon.
 * @property horizontalMargin The horizontal margin of the icon.
 * @property position The position of the icon.
 * @property appearanceDelayInMs The delay before the icon appears, in milliseconds.
 * @property contentVisibility Whether the content of the icon is visible.
 */
@JsonClass(generateAdapter = true)
data class IconDetails(
    @HexColor
    val backgroundColor: Int?,
    val height: Int?,
    val width: Int?,
    val radius: Float?,
    val bottomMargin: Float?,
    val horizontalMargin: Float?,
    val position: String?,
    val appearanceDelayInMs: Long?,
    val contentVisibility: Boolean?
)
