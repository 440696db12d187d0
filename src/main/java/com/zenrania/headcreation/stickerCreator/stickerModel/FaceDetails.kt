package com.zenrania.headcreation.stickerCreator.stickerModel

/**
 * Where the head sits on a sticker.
 */
data class FaceDetails(var position: Position? = null)
