/*
 * Carries a mutable sticker id and is built from an id and a download URL.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel

class StickerRequestModel(var stickerID: Long, downloadURL: String) {
}
