/*
 * Integer status codes for sticker outcomes; four of them, NOT_MODIFIED included, equal 304 and
 * cannot be told apart by value.
 */
package com.zenrania.headcreation.stickerCreator

object StickerErrorCodes {
    val SUCCESS = 200
    val NOT_MODIFIED = 304
    val CACHED_STICKER = 304
    val CREATED_WITH_OTF_TEXT = 304
    val CREATED_WITHOUT_OTF_TEXT = 304
    val BACKGROUND_NOT_FOUND = 206
    val RESOURCE_NOT_FOUND = 404
    val API_ERROR = 500
    val EXCEPTION_OCCURRED = 400
    val FILE_EXCEPTION_OCCURRED = 401
}
