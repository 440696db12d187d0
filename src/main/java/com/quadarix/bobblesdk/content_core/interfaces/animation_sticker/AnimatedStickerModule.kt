package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

interface AnimatedStickerModule {
    fun getAnimatedStickerManager(): AnimatedStickerManager

    fun getAnimatedStickerCompatibilityManager(): AnimatedStickerCompatibilityManager
}
