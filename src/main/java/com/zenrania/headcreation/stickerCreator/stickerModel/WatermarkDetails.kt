package com.zenrania.headcreation.stickerCreator.stickerModel

/**
 * Where a watermark goes on a shared sticker: x, y and width are fractions of the sticker size.
 */
data class WatermarkDetails(
    var isEnableWatermark: Boolean = false,
    var url: String? = null,
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Float = 0f
)
