/*
 * Unpacks zip archives from a file path or raw resource into a folder, and packs a file or folder
 * into a zip. Both unzip routes share unzipInternal, which rejects any entry whose canonical path
 * leaves the target folder. Zipping a folder walks it recursively with zipFolder, naming entries
 * relative to the folder's parent so the folder itself becomes the top-level entry. Public methods
 * catch errors and return false instead of throwing.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtil {

    /**
     * Used both as the buffered stream size and as the copy chunk size.
     */
    private const val BUFFER_SIZE = 8192

    private fun isInsideDir(baseDir: String, target: String): Boolean {
        val basePath = File(baseDir).canonicalPath
        val targetPath = File(target).canonicalPath
        // Appending the separator keeps a sibling such as "/out2" from counting as inside "/out".
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    @Throws(Exception::class)
    private fun unzipInternal(stream: InputStream, unzipFolder: String) {
        // Closing the ZipInputStream also closes the stream passed in, whichever caller opened it.
        ZipInputStream(stream).use { zipInputStream ->
        var zipEntry: ZipEntry? = zipInputStream.nextEntry
        while (zipEntry != null) {
            val filename =
                zipEntry.name ?: throw Exception("Zip entry is null")
            // Built by plain concatenation so the canonical check below sees any ".." in the entry
            // name.
            val unzip = "$unzipFolder/$filename"
            if (!isInsideDir(unzipFolder, unzip)) {
                throw Exception("Zip entry $filename is outside of $unzipFolder")
            }
            if (zipEntry.isDirectory) {
                FileUtil.mkdirs(unzip)
            } else {
                // If create returns false the entry is not written, and nextEntry skips past its
                // data.
                if (FileUtil.create(unzip, true)) {
                    FileOutputStream(unzip).use { output ->
                        zipInputStream.copyTo(output, BUFFER_SIZE)
                    }
                    zipInputStream.closeEntry()
                }
            }
            zipEntry = zipInputStream.nextEntry
        }
        }
    }

    @Throws(IOException::class)
    private fun zipFolder(outputStream: ZipOutputStream?, folder: File?, index: Int) {
        if (outputStream == null || folder == null) {
            return
        }

        val files = folder.listFiles()
        // Empty subfolders produce no entries, so they are absent from the archive.
        if (files.isNullOrEmpty()) {
            return
        }

        for (file in files) {
            if (!file.isDirectory) {
                val path = file.path
                val relativePath = path.substring(index)
                BufferedInputStream(FileInputStream(path), BUFFER_SIZE).use { input ->
                    outputStream.putNextEntry(ZipEntry(relativePath))
                    input.copyTo(outputStream, BUFFER_SIZE)
                }
            } else {
                zipFolder(outputStream, file, index)
            }
        }
    }

    fun unzip(zipPath: String, unzipFolder: String): Boolean {
        if (!FileUtil.exists(zipPath)) {
            return false
        }

        if (!FileUtil.mkdirs(unzipFolder, true)) {
            return false
        }

        try {
            // Any failure leaves the zip file in place; it is deleted only after a full
            // extraction.
            unzipInternal(FileInputStream(zipPath), unzipFolder)
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            return false
        }
        FileUtil.delete(zipPath)
        return true
    }

    fun zip(filePath: String, zipPath: String): Boolean {
        try {
            val file = File(filePath)
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipPath))).use { outputStream ->
            if (!file.isDirectory) {
                BufferedInputStream(FileInputStream(filePath), BUFFER_SIZE).use { input ->
                    outputStream.putNextEntry(ZipEntry(file.name))
                    input.copyTo(outputStream, BUFFER_SIZE)
                }
            } else {
                // A bare relative name such as "x" has no parent, so zipping it returns false.
                val parent = file.parent ?: return false
                // For "/data/x" the parent "/data" gives index 6, so "/data/x/a.txt" is stored as
                // "x/a.txt".
                zipFolder(outputStream, file, parent.length + 1)
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun unzip(context: Context, resId: Int, unzipFolder: String): Boolean {
        // Android resource IDs are non-zero, so 0 means no resource was given.
        if (resId == 0) {
            return false
        }

        try {
            // Unlike the path variant, this does not create unzipFolder first and deletes nothing.
            unzipInternal(context.resources.openRawResource(resId), unzipFolder)
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            return false
        }

        return true
    }

}
