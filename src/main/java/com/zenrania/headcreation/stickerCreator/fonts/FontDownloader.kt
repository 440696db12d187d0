/*
 * Manages font files kept in resources/font under the app's private directory. downloadFont queues
 * a background worker that saves a file into that folder. The path lookups and isFontPresent
 * rebuild the same path from the URL's last path segment, so a font is found under the name it was
 * saved with. isFontPresentInAssets instead maps a few known file names to bundled asset paths.
 */
package com.zenrania.headcreation.stickerCreator.fonts

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.zenrania.headcreation.stickerCreator.StickerPrefs
import java.io.File

class FontDownloader {
    /**
     * Creates resources and then resources/font, and returns the font folder path; mkdirs leaves
     * folders that already exist as they are.
     */
    private fun getFontDirPath(): String? {
        val folderPath = "${StickerPrefs.APP_PRIVATE_DIRECTORY}${File.separator}resources"
        File(folderPath).mkdirs()
        val fontFolderPath = "$folderPath${File.separator}font"
        File(fontFolderPath).mkdirs()
        return fontFolderPath
    }

    fun downloadFont(url: String) {
        try {
            // The URL and the folder travel to the worker as input data under the same keys the
            // worker reads.
            val inputData = Data.Builder()
                .putString(StickerPrefs.FONT_URL, url)
                .putString(StickerPrefs.font_URI, getFontDirPath())
                .build()
            val worker = OneTimeWorkRequest.Builder(com.zenrania.headcreation.stickerCreator.fonts.FontDownloadWorker::class.java)
                .setInputData(inputData)
                .build()
            // When workManager is null, nothing is enqueued and no error is raised.
            StickerPrefs.workManager?.enqueue(worker)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only builds the File object, so the file may not exist yet; use isFontPresent to check
     * whether it does.
     */
    fun getLocalFullFontPath(url: String): File? {
        val fontURLSplit = url.split("/")
        if (fontURLSplit.size < 0) return null
        val fontName = fontURLSplit[fontURLSplit.size - 1]
        val fontDir =
            "${StickerPrefs.APP_PRIVATE_DIRECTORY}${File.separator}resources${File.separator}font${File.separator}${fontName}"
        val fontFile = File(fontDir)
        return fontFile
    }

    /**
     * Returns the same path as getLocalFullFontPath, but as a String.
     */
    fun getLocalFullFontPathInString(url: String): String? {
        val fontURLSplit = url.split("/")
        if (fontURLSplit.size < 0) return null
        val fontName = fontURLSplit[fontURLSplit.size - 1]
        val fontDir =
            "${StickerPrefs.APP_PRIVATE_DIRECTORY}${File.separator}resources${File.separator}font${File.separator}${fontName}"
        return fontDir
    }

    fun isFontPresent(url: String): Boolean {
        val fontURLSplit = url.split("/")
        if (fontURLSplit.size < 0) return false
        val fontName = fontURLSplit[fontURLSplit.size - 1]
        val fontDir =
            "${StickerPrefs.APP_PRIVATE_DIRECTORY}${File.separator}resources${File.separator}font${File.separator}${fontName}"
        val fontFile = File(fontDir)
        return fontFile.exists()
    }

    /**
     * Returns an asset-relative path under fonts/ for names it knows, and an empty string for any
     * other name.
     */
    fun isFontPresentInAssets(url: String) : String {
        var fontPath = ""
        val fontURLSplit = url.split("/")
        if (fontURLSplit.size < 0) return fontPath
        val fontName = fontURLSplit[fontURLSplit.size - 1]
        fontPath = if (fontName.equals("bd_cartoon_shout.ttf")) "fonts/bd_cartoon_shout.ttf"
        else if(fontName.equals("boom_happy.ttf")) "fonts/boom_happy.ttf"
        else if(fontName.equals("olivier_demo.ttf")) "fonts/olivier_demo.ttf"
        else if(fontName.equals("flashl.ttf")) "fonts/bd_cartoon_shout.ttf"
        else if (fontName.equals("obelix.ttf")) "fonts/obelix.ttf"
        else ""
        return fontPath
    }
}
