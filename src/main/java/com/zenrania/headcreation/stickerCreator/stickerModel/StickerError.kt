package com.zenrania.headcreation.stickerCreator.stickerModel

/**
 * A failed sticker job, with one of StickerErrorCodes.
 */
class StickerError(val code: Int)
