package com.drasator

import serialization.JsonKey

/**
 * Only packageNames is non-nullable; the delay, coordinates and dimensions may be null.
 */
data class LottieAnimationSettingItem(
        @JsonKey("lottieAnimationDisplayDelay") val lottieAnimationDisplayDelay: Int?,
        @JsonKey("lottieAnimationXCoordinate") val lottieAnimationXCoordinate: Int?,
        @JsonKey("lottieAnimationYCoordinate") val lottieAnimationYCoordinate: Int?,
        @JsonKey("lottieDimensions") val lottieDimensions: Int?,
        @JsonKey("packageNames") val packageNames: List<String>
)
