/*
 * Builds the on-disk layout under filesDir/head_stickers: one folder per pack, one per sticker
 * inside it, and inside that a resource folder named by a hex digest of the resources URL plus a
 * temp folder used for extraction. Also holds hashing and rename helpers.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import java.io.File
import java.security.MessageDigest

internal object StickerCreatorUtils {
    private const val STICKER_DIRECTORY = "head_stickers"


    /**
     * Gives the same sticker folder as the three-argument getResourceRootPath; the zip is
     * downloaded into it.
     */
    fun getDownloadPath(
        context: Context,
        stickerId: Long,
        requestUrl: String,
        stickerPack: String
    ): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY + File.separatorChar + stickerPack + File.separatorChar + stickerId
    }

    /**
     * A new URL yields a different final folder, which is how checkStickerResources notices
     * changed resources.
     */
    fun getResourcePath(
        context: Context,
        stickerId: Long,
        requestUrl: String,
        stickerPack: String
    ): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY + File.separatorChar + stickerPack + File.separatorChar + stickerId + File.separatorChar + md5(
            requestUrl
        )
    }

    fun getResourceRootPath(
        context: Context,
        stickerId: Long,
        stickerPack: String
    ): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY + File.separatorChar + stickerPack + File.separatorChar + stickerId
    }

    fun getTempResourcePath(
        context: Context,
        stickerId: Long,
        requestUrl: String,
        stickerPack: String
    ): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY + File.separatorChar + stickerPack + File.separatorChar + stickerId + File.separatorChar + "temp"
    }

    fun getResourceRootPath(context: Context, stickerPack: Int): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY + File.separatorChar + stickerPack
    }

    fun getResourceRootPath(context: Context): String {
        return context.filesDir.absolutePath + File.separatorChar + STICKER_DIRECTORY
    }

    /**
     * Returns the uppercase hex SHA-1 of the input's UTF-8 bytes, always 40 characters, which
     * serves as a folder name.
     */
    fun md5(input: String): String {
        return hashString("SHA-1", input)
    }

    /**
     * Each byte becomes two hex digits, high nibble first. toInt sign-extends negative bytes, and
     * the 0x0f masks strip the extra bits: byte -1 becomes int -1, (-1 shr 4) and 0x0f = 15, so it
     * prints "FF".
     */
    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789ABCDEF"
        val bytes = MessageDigest.getInstance(type).digest(input.toByteArray(Charsets.UTF_8))
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }

    /**
     * Success is judged by whether newFileName exists afterward: if so it is returned, otherwise
     * an empty string.
     */
    fun renameFileName(oldFileName: String, newFileName: String): String {
        val oldFile = File(oldFileName)
        val newFile = File(newFileName)
        oldFile.renameTo(newFile)
        return if (newFile.exists()) {
            newFileName
        } else {
            ""
        }
    }

    /**
     * True from API 26 (Oreo) upward.
     */
    fun isVersion8OrGreater(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
    }

    fun isEmojis(text: String?): Boolean {
        return false
    }
}
