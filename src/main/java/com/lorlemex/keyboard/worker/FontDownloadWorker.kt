/*
 * Downloads one font file as a WorkManager background job, reading its URL and target location
 * from the work input and saving it under the URL's last path segment.
 */
package com.lorlemex.keyboard.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking

class FontDownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        try {
            val fontUrl = inputData.getString(WorkerTags.fontUrl)
            val fontUri = inputData.getString(WorkerTags.fontUri)
            val fontNameList = fontUrl!!.split("/")
            if (fontNameList.size < 0) {
                return Result.success()
            }
            // The last path segment of the URL is used as the file name
            AndroidNetworking.download(fontUrl, fontUri, fontNameList[fontNameList.size - 1]).build().executeForDownload()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Failures, including a missing URL, are only logged; the job still reports success, so
        // WorkManager does not retry it.
        return Result.success()
    }
}
