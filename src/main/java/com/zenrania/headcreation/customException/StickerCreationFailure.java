package com.zenrania.headcreation.customException;

/**
 * @description This is custom exception  which will be thrown when sticker creation fails
 */

public class StickerCreationFailure extends Exception {
}
