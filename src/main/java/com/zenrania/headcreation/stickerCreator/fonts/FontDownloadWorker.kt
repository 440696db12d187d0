/*
 * Fetches one font file in the background under WorkManager. The font URL and the target directory
 * come from the worker's input data, and the file is saved under the URL's last path segment.
 */
package com.zenrania.headcreation.stickerCreator.fonts

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking
import com.zenrania.headcreation.stickerCreator.StickerPrefs

class FontDownloadWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    override fun doWork(): Result {
        try {
            val fontURL = inputData.getString(StickerPrefs.FONT_URL)
            val fontDir = inputData.getString(StickerPrefs.font_URI)
            // The file name is the text after the last slash, so "a/b/c.ttf" gives "c.ttf"; a
            // missing URL makes the !! throw, and the catch below handles it.
            val fontURLSplit = fontURL!!.split("/")
            if (fontURLSplit.size < 0) return Result.success()
            // Synchronous download of the font into the given directory
            AndroidNetworking.download(
                fontURL,
                fontDir,
                fontURLSplit[fontURLSplit.size - 1]
            ).build().executeForDownload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success is reported even after a caught failure, so WorkManager does not retry the
        // download.
        return Result.success()
    }
}
