/*
 * Works out where rendered stickers, shared copies and downloaded resource bundles live on disk,
 * and reads, writes, unpacks and deletes those files. getFileName hashes the sticker fields that
 * affect the output into a stable name, getCacheFilePath turns that name into a PNG path under a
 * per-pack or per-text cache directory, checkIfStickerCreated reuses an existing file, and
 * saveBitmapInCache writes a new one. extractZip unpacks an archive and clears files in the
 * archive's own directory before or after. Most path helpers create their directory when it is
 * missing, so a path should be fetched before writing to it.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipFile

object StickerFileManager {

    private const val BUFFER_SIZE = 4096

    var TAG = "StickerFileManager"

    /**
     * Returns the PNG path when that file already exists, otherwise an empty string; getting the
     * path may create its directory even when the answer is empty.
     */
    fun checkIfStickerCreated(context: Context, sticker: StickerModel, fileName: String , otfText : String?): String {
        val stickerPath = "${getCacheFilePath(context, sticker, fileName , otfText)}"
        if (File(stickerPath).exists()) {
            return stickerPath
        }
        return ""
    }

    /**
     * Yields "<id>-" plus the md5 of the fields that change the rendered image; with text, the
     * text replaces layers and watermark details in the hash. A null head is concatenated as
     * "null", and whitespace-only text takes the first branch.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getFileName(sticker: StickerModel, head: String? , otfText : String?): String {
        return if(otfText.isNullOrBlank()){
            val fname = sticker.rawResourcesURL + sticker.layers + sticker.stickerWatermarkDetails + sticker.gender + sticker.id + head
            return sticker.id.toString() + "-" + StickerCreatorUtils.md5(fname)
        }else{
            val fname = sticker.rawResourcesURL + sticker.gender + sticker.id + head + otfText
            return sticker.id.toString() + "-" + StickerCreatorUtils.md5(fname)
        }

    }

    fun getCacheFilePath(context: Context, sticker: StickerModel, fileName: String, otfText: String?): String {
        // A null or empty otfText takes the non-OTF path.
        if(otfText.isNullOrEmpty())
        {
            val stickerFileDirectoryPath = "${context.cacheDir.absolutePath}${File.separatorChar}${sticker.packId}"
            val stickerFileDirectory = File(stickerFileDirectoryPath)
            if (!stickerFileDirectory.exists()) {
                // mkdir makes one level only, which is enough because cacheDir is the parent.
                stickerFileDirectory.mkdir()
            }

            // Id and fileName are joined with no separator, so id 7 and fileName "7-ab" give
            // "<cache>/<packId>/77-ab.png".
            val stickerPath = "${stickerFileDirectoryPath}${File.separatorChar}${sticker.id}${fileName}.png"
            return stickerPath
        }
        else
        {
            // OTF stickers are grouped under cache/otf/<otfText>, so the text, with separators and
            // dot-only names replaced, becomes a directory name.
            val stickerFileDirectoryPath = "${getOtfRootDirPath(context)}${File.separatorChar}${otfDirName(otfText)}"
            val stickerFileDirectory = File(stickerFileDirectoryPath)

            // Both branches return the same path; only directory creation depends on the check.
            return if (!stickerFileDirectory.exists()) {
                stickerFileDirectory.mkdir()
                "${stickerFileDirectoryPath}${File.separatorChar}${sticker.id}${fileName}.png"
            }else{
                "${stickerFileDirectoryPath}${File.separatorChar}${sticker.id}${fileName}.png"
            }

        }

    }

    /**
     * Makes the text usable as one directory name under the otf root: "a/b" becomes "a_b", and "."
     * or ".." become "_" or "__".
     */
    private fun otfDirName(otfText: String): String {
        val name = otfText.replace(File.separatorChar, '_').replace('/', '_')
        return if (name == "." || name == "..") name.replace('.', '_') else name
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. An IOException is only printed, and
     * the Uri (a bare path with no scheme) is returned either way.
     */
    suspend fun saveBitmapInCache(context: Context, filePath: String, sticker: Bitmap): Uri? {
        var out: OutputStream?
        val file = File(filePath)
        try {
            out = FileOutputStream(file)
            out.use {
                sticker.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Uri.parse(file.absolutePath)
    }

    // file deletion related functions
    fun cleanUpStickerResources(path: String, keepFilePath: String?) {
        deleteFile(path, keepFilePath)
    }

    /**
     * Removes every entry of the directory except the one whose absolute path equals keepFilePath;
     * subdirectories go recursively. A missing path or a plain file returns without change, and a
     * null keepFilePath clears everything.
     */
    fun deleteFile(filePath: String, keepFilePath: String?) {
        val filePath = File(filePath)
        if (!filePath.exists() || !filePath.isDirectory) return
        for (f in filePath.listFiles()) {
            val keep = f.absolutePath == keepFilePath
            if(!keep) {
                f.deleteRecursively()
            }
        }
    }

    /**
     * Returns false for a null or blank path. Cleanup works on the zip's parent directory, not on
     * location: before unpacking it keeps only the zip itself, and after a failure it deletes
     * everything there, the zip included.
     */
    fun extractZip(zipPath: String?, location: String, deleteOldResources: Boolean): Boolean {
        if (zipPath.isNullOrBlank()) return false
        val zipFile = File(zipPath)
        val rootDirPath = zipFile.parentFile.absolutePath
        if (deleteOldResources) cleanUpStickerResources(rootDirPath, zipFile.absolutePath)

        return try {
            unzip(zipFile, location)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            cleanUpStickerResources(rootDirPath, null)
            false
        }
    }

    // Note:- This method won't work for Gzipped file format
    @Throws(IOException::class)
    fun unzip(zipFilePath: File, destDirectory: String) {
        val destDir = File(destDirectory)
        if (!destDir.exists()) {
            destDir.mkdir()
        }
        // The trailing separator stops "/data/dest" from matching a sibling such as "/data/destX"
        // in the prefix check below.
        val destDirCanonicalPath = destDir.canonicalPath + File.separator
        ZipFile(zipFilePath).use { zip ->
            zip.entries().asSequence().forEach { entry ->

                val filePath = destDirectory + java.io.File.separator + entry.name
                // skip entries that would resolve outside the destination directory
                if (!File(filePath).canonicalPath.startsWith(destDirCanonicalPath)) return@forEach
                zip.getInputStream(entry).use { input ->
                    if (!entry.isDirectory) {
                        // if the entry is a file, extract it
                        val newFile = File(filePath)
                        // Parent directories are made here because an entry can be listed before
                        // the entry for its folder.
                        newFile.parentFile?.apply {
                            if (!exists()) mkdirs()
                        }
                        extractFile(input, filePath)
                    } else {
                        // if the entry is a directory, make the directory
                        val newFile = File(filePath)
                        newFile.mkdir()
                        input.close()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun extractFile(inputStream: InputStream, destFilePath: String) {
        // Copies in 4096-byte chunks and closes the output in finally; the caller's use block
        // closes the input.
        val bos = BufferedOutputStream(
            FileOutputStream(destFilePath)
        )
        val bytesIn = ByteArray(BUFFER_SIZE)
        var read: Int
        try {
            while (inputStream.read(bytesIn).also { read = it } != -1) {
                bos.write(bytesIn, 0, read)
            }
        } finally {
            bos.close()
        }
    }

    fun getShareStickerPath(context: Context) : String{
        val stickerFileDirectoryPath = "${context.cacheDir.absolutePath}${File.separatorChar}sharedHeadSticker"
        val stickerFileDirectory = File(stickerFileDirectoryPath)
        if (!stickerFileDirectory.exists()) {
            stickerFileDirectory.mkdir()
        }

        // The name comes from the current millisecond, so each call normally gives a new file, but
        // two calls in the same millisecond get the same path.
        return "${stickerFileDirectoryPath}${File.separatorChar}${System.currentTimeMillis()}.png"
    }

    fun getOtfRootDirPath(context: Context): String {
        val rootPath = "${context.cacheDir.absolutePath}${File.separatorChar}otf"
        val rootDirPathFile = File(rootPath)
        // Created on demand so OTF subdirectories can be made with a single-level mkdir.
        if (!rootDirPathFile.exists()) rootDirPathFile.mkdir()
        return rootPath
    }

    fun getStickerResourceDirectoryPath(context: Context, sticker: StickerModel) : String {
        // Lives under filesDir rather than the cache, and unlike the cache helpers it does not
        // create the directory.
        return "${context.filesDir.absolutePath}${File.separatorChar}${sticker.id}"
    }

    fun getRootDirPath(context: Context, packId : String): String{
        // Same directory as the non-OTF branch of getCacheFilePath, but it is not created here.
        return "${context.cacheDir.absolutePath}${File.separatorChar}$packId"
    }

}
