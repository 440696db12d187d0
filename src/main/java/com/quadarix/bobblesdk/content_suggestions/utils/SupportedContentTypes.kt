/*
 * Gives each supported content type a fixed string value, read through contentType, so code can
 * match a type by its string rather than by the enum constant's name.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

enum class SupportedContentTypes(val contentType: String) {
    STICKER("sticker"),
    MOVIE_GIF("movieGif"),
    EMOJI_STICKER("emojiSticker"),
    POP_TEXT_STYLE("popTextStyle"),
    ANIMATED_STICKER("animatedSticker"),
    PREMIUM_STICKER("premiumSticker"),
    PREMIUM_ANIMATED_STICKER("premiumAnimatedSticker"),
    MEME("meme"),
    STORY("story"),
    GENERIC_CARD("genericCard"),
    GENERIC("generic")
}
