package com.zenrania.headcreation.stickerCreator.stickerModel

/**
 * A box on the sticker: angle 90 means upright.
 */
data class Position(
    var x: Int? = null,
    var y: Int? = null,
    var width: Int? = null,
    var height: Int? = null,
    var angle: Int? = null
)
