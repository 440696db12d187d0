/*
 * Downloads configuration files into one folder per key under "configs-1" in the SDK's
 * non-boot-aware root directory, and finds the stored file later. downloadConfig builds the target
 * path from the key, a name derived from the URL and the URL's extension. It returns early if that
 * file already exists; otherwise it downloads into a shared "tmp" folder and moves the result into
 * a newly recreated key folder. getFilePath reads that folder back on the IO dispatcher.
 */
package com.quadarix.bobblesdk.core.download

import android.webkit.MimeTypeMap

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

internal object ConfigFileDownloader {
    const val TAG = "ConfigResourceDownloader"

    /**
     * Returns the first entry's absolute path, or null when the folder is missing (listFiles gives
     * null) or empty (getOrNull(0) gives null).
     */
    suspend fun getFilePath(
        configKey: String,
    ): String? = withContext(Dispatchers.IO) {
        return@withContext File(FileUtil.join(FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs-1"), configKey)).listFiles()?.getOrNull(0)?.absolutePath
    }


    /**
     * Downloads and replaces delivered configuration file to the configured path.
     */
    suspend fun downloadConfig(
        configKey: String,
        url: String,
        priority: Int = 1
    ): Result<Pair<String, Boolean>> {
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("$TAG", "Downloading url: $url for configKey: $configKey", null))
        val rootDir = FileUtil.join(BobbleCoreSDK.rootDirNonBootAware, "configs-1")
        val folderName = FileUtil.join(rootDir, configKey)
        val fileNameWithoutExt =
            cache { process(url) }
        // The extension comes from the URL, so ".../theme.json" gives "json"; a URL without one
        // fails here before any file work is done.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension.isNullOrEmpty())
            return Result.failure(Exception("extension is empty"))
        val filename = FileUtil.join(folderName, "$fileNameWithoutExt.$extension")
        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("$TAG", "Expected file path: $filename", null))
        // A file already at this exact path is reused, and the true in the pair marks that no
        // download happened.
        if (FileUtil.exists(filename)) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("$TAG", "File already present, returning", null))
            return Result.success(Pair(filename, true))
        }
        val downloadPathTmp = FileUtil.createDirAndGetPath(rootDir, "tmp")

        if (LogKeeper.enabled)
            LogKeeper.addLog(LogKeeper.Log("$TAG", "File not found, downloading at $downloadPathTmp", null))
        val keyAndValue = ResourceDownloader.downloadResourcesSuspend(
            url = url,
            destDir = downloadPathTmp!!,
            priority = priority,
        )
        // A null first element means the downloader produced no file, so the old key folder is
        // left untouched.
        return if (keyAndValue.first == null) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("$TAG", "$url download failed", null))
            Result.failure(Exception("$url download failed"))
        } else {
            if (LogKeeper.enabled)
                LogKeeper.addLog(LogKeeper.Log("$TAG", "$url download succeeded, deleting old folder: $folderName", null))
            // Clearing the key folder drops the previous version, so getFilePath's first entry is
            // the new file.
            FileUtil.delete(folderName)
            val mk = FileUtil.mkdirs(folderName)
            if (mk) {
                if (LogKeeper.enabled)
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "$TAG",
                            "Moving ${keyAndValue.first} to $filename",
                            null
                        )
                    )
                // On success the final path is paired with false, meaning the file was freshly
                // downloaded.
                val move = FileUtil.rename(keyAndValue.first, filename)
                if (move) {
                    Result.success(Pair(filename, false))
                } else {
                    Result.failure(Exception("cannot move file"))
                }
            } else {
                Result.failure(Exception("cannot create file"))
            }
        }
    }
}
