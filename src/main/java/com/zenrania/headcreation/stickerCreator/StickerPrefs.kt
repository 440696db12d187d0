/*
 * Holds process-wide mutable settings and shared objects for sticker creation, such as the
 * watermark bitmap, the WorkManager handle, default sizes and tag strings; every field is a plain
 * var, so any caller can change it at runtime.
 */
package com.zenrania.headcreation.stickerCreator

import android.graphics.Bitmap

import androidx.work.WorkManager

object StickerPrefs {
    var isEmojiCompatInitialized = false
    var waterMarkBitmap : Bitmap? = null
    var workManager : WorkManager?=null
    var DEFAULT_OTF_STICKER_LENGTH = 49
    var APP_PRIVATE_DIRECTORY = ""
    var FONT_URL = "font_url"
    var font_URI = "font_uri"

    var MAX_STROKE_WIDTH = 20
    var TEXT_PAD = 50
    var CURRENT_FONT_ID = 50
    var defaultStickerColor = "#FFFFFF"

    var DEFAULT_STICKER_HEIGHT = 600
    var DEFAULT_STICKER_WIDTH = 600

    var WATERMARK_MULTIPLIER = 1.0f
    var DELETE_BEFORE_DAYS = 20

    //TAGS
    var NETWORK_REQUEST_TAG = "STICKER-REQUESTS"

}
