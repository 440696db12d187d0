/*
 * Holds one Lottie animation setting read through Gson, with each JSON key mapped to its field by
 * @SerializedName.
 */
package com.drasator

import com.google.gson.annotations.SerializedName

/**
 * The four numeric fields are nullable, so a missing key gives null, not a default.
 */
data class LottieAnimationSettingItem(
        @SerializedName("lottieAnimationDisplayDelay") val lottieAnimationDisplayDelay: Int?,
        @SerializedName("lottieAnimationXCoordinate") val lottieAnimationXCoordinate: Int?,
        @SerializedName("lottieAnimationYCoordinate") val lottieAnimationYCoordinate: Int?,
        @SerializedName("lottieDimensions") val lottieDimensions: Int?,
        @SerializedName("packageNames") val packageNames: List<String>
)
