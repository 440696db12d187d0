package com.drasator

import com.google.gson.annotations.SerializedName

/** The server's emoji animations: for each group of emojis, the one Lottie animation they show. */
data class LottieAnimationResponseModel(
    @SerializedName("emojiStickerAnimations") val emojiStickerAnimations: List<EmojiStickerAnimation> = emptyList()
) {
    data class EmojiStickerAnimation(
        @SerializedName("emojis") val emojis: List<String> = emptyList(),
        @SerializedName("lottieAnimationURL") val lottieAnimationURL: String = ""
    )
}
