package com.quadarix.bobblesdk.core.utils

import android.graphics.Bitmap
import android.util.Base64

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

/**
 * The function appends the given prefix and suffix to the file name of the provided file path.
 */
fun String.appendToFileName(
    prefix: String = "",
    suffix: String = ""
): String? {
    val file = File(this)
    // Example: "/a/b/photo.png" with prefix "x_" and suffix "_1" gives "/a/b/x_photo_1.png". A
    // name with no extension still gets a trailing dot.
    val newFileName = "${prefix}${file.nameWithoutExtension}${suffix}.${file.extension.removePrefix(".")}"
    // A path with no parent directory, such as a bare "photo.png", returns null.
    return file.parent?.joinPath(newFileName)
}


/**
 * Creates the directory for the specified path and returns it.
 *
 * This function runs asynchronously on the IO dispatcher and returns the path of the created directory.
 */
suspend fun String.createAndGetDirectory( ): String =
    withContext(Dispatchers.IO) {
        FileUtil.createDirAndGetPath(this@createAndGetDirectory)
    }

/**
 * Deletes all files (not directories) inside the given directory.
 *
 * This is a **non-recursive** operation—only files directly inside [directory]
 * are deleted. Subdirectories and their contents are left untouched.
 *
 * Behavior:
 * - Validates that [directory] exists and is a directory.
 * - Skips directories, deletes only regular files.
 * - Silently ignores files that fail to be deleted.
 *
 * @param directory The directory whose immediate file children should be removed.
 *
 * @return `true` if the directory existed and was valid for file operations,
 *         `false` if it did not exist or was not a directory.
 *         (Deletion success for individual files is best-effort.)
 */
suspend fun deleteAllFilesInDirectory(directory: File): Boolean = withContext(Dispatchers.IO) {
        if (!directory.exists() || !directory.isDirectory) return@withContext false

        // If listFiles() returns null, nothing is deleted but true is still returned.
        directory.listFiles()?.forEach { file ->
            if (file.isFile) file.delete()
        }

        true
    }


/**
 * Returns the first entry whose name, minus its last extension, matches. For "a.tar.gz" that name
 * is "a.tar". The listFiles() order is not defined, so ties are not deterministic.
 */
fun doesFileExistIrrespectiveExtension(dir: File, filenameWithoutExtension: String): File? {
    if (!dir.isDirectory || !dir.exists()) return null

    val files = dir.listFiles() ?: return null
    if (dir.listFiles()?.isEmpty() == true) return null

    return files.find {
        it.nameWithoutExtension == filenameWithoutExtension
    }
}


/**
 * Returns a file path string where the file name is retained
 * but its extension is replaced with the provided [extension].
 */
fun String.filePathWithNewExtension(extension: String): String? {
    val file = File(this)
    // A leading dot is optional: "webp" and ".webp" both turn "/x/img.png" into "/x/img.webp".
    val newFileName = "${file.nameWithoutExtension}.${extension.removePrefix(".")}"
    return file.parent?.joinPath(newFileName)
}

/**
 * Returns `true` if the file or directory at this path exists on the filesystem.
 */
val String.exists: Boolean get() = FileUtil.exists(this)


/**
 * Returns the parent path of the file or directory represented by this path.
 *
 * Example:
 * ```
 * "/data/user_de/0/com.example/files/file.txt".parent
 * // -> "/data/user_de/0/com.example/files"
 * ```
 *
 * @return the parent path, or `null` if the path does not have a parent
 *         (e.g., root directory).
 */
val String.parent: String? get() = runCatching { File(this).parent }.getOrNull()

/**
 * Joins this base path with additional path segments and returns the resulting file path as a String.
 */
fun String.joinPath(vararg paths: String): String {
    return FileUtil.join(this, *paths)
}

suspend fun saveBase64ImageToWebPFile(
    base64String: String?,
    outputFilePath: String?
): Boolean = withContext(Dispatchers.IO) {
    // Null or empty input returns false without touching the filesystem.
    if (base64String.isNullOrEmpty() || outputFilePath.isNullOrEmpty()) return@withContext false

    try {
        val imageBytes = Base64.decode(base64String, Base64.DEFAULT)
        FileUtil.create(outputFilePath)
        File(outputFilePath).apply {
            // writeBytes overwrites any existing content. Any exception in this block returns
            // false.
            if (!exists()) createNewFile()
            writeBytes(imageBytes)
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}


private fun saveBitmapAsWebP(bitmap: Bitmap, outputFilePath: String) {
    try {
        val out = FileOutputStream(File(outputFilePath))
        // Quality 100. Failures are only logged, and the caller gets no result.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
        out.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
