/*
 * Unpacks xz-compressed tar archives into a directory. unXzip decompresses the xz stream into a
 * file in the output directory, then unTar extracts every entry of that tar beneath the same
 * directory, and the String overload wraps both and reports success as a Boolean. Each unpack step
 * locks on the interned absolute path of its input, so calls on the same path within this process
 * run one at a time. By default both steps delete their input after success, removing the xz file
 * and the intermediate tar.
 */
@file:JvmName("TarUtil")

package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.tukaani.xz.XZInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import org.apache.commons.compress.archivers.ArchiveException
import org.apache.commons.compress.archivers.ArchiveStreamFactory
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

private const val TAG = "TarUtil"

/**
 * Canonical paths resolve ".." and symlinks before comparing; appending the separator stops
 * "/out2/x" from passing as inside "/out".
 */
private fun isInsideDir(baseDir: File, target: File): Boolean {
    val basePath = baseDir.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
}

@Throws(IOException::class)
fun unTar(inputFile: File, outputDir: File, deleteOriginal: Boolean = true): List<File> =
    synchronized(inputFile.absolutePath.intern()) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Untaring ${inputFile.absolutePath} to dir ${outputDir.absolutePath}.", null))
        }
        val outputFiles = LinkedList<File>()
        val inputStream = FileInputStream(inputFile)
        var tarInputStream: TarArchiveInputStream? = null
        try {
            tarInputStream = ArchiveStreamFactory().createArchiveInputStream(ArchiveStreamFactory.TAR, inputStream) as TarArchiveInputStream
            do {
                // nextEntry returns null after the last entry, which ends the loop.
                val tarEntry = tarInputStream.nextEntry as TarArchiveEntry? ?: break
                val outputFile = File(outputDir, tarEntry.name)
                // A name such as "../x" resolves outside outputDir and aborts the whole extraction
                // with an IOException.
                if (!isInsideDir(outputDir, outputFile)) {
                    throw IOException("Entry ${tarEntry.name} is outside of ${outputDir.absolutePath}.")
                }
                if (tarEntry.isDirectory) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "Attempting to write output directory ${outputFile.absolutePath}.", null))
                    }
                    if (!outputFile.exists()) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Attempting to create output directory ${outputFile.absolutePath}.", null))
                        }
                        if (!outputFile.mkdirs()) {
                            throw IllegalStateException("Couldn't create directory ${outputFile.absolutePath}.")
                        }
                    }
                } else {
                    val outputParentDir = outputFile.parentFile
                    // File entries may arrive without a preceding directory entry, so missing
                    // parents are created here.
                    if (outputParentDir != null && !outputParentDir.exists() && !outputParentDir.mkdirs()) {
                        throw IOException("Couldn't create directory ${outputParentDir.absolutePath}.")
                    }
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "Creating file ${outputFile.absolutePath}.", null))
                    }
                    // The tar stream reads only the current entry's bytes, so copyTo stops at the
                    // entry's end; an existing file is overwritten.
                    FileOutputStream(outputFile).use { outputStream ->
                        tarInputStream.copyTo(outputStream)
                    }
                }
                // Directory entries are returned along with files, in archive order.
                outputFiles.add(outputFile)
            } while (true)
        } catch (e: ArchiveException) {
            throw IOException(e)
        } finally {
            tarInputStream?.close()
            inputStream.close()
        }
        // Reached only when no exception was thrown, so a failed extraction keeps its input.
        if (deleteOriginal) FileUtil.delete(inputFile)
        outputFiles
    }

@Throws(IOException::class)
fun unXzip(inputFile: File, outputDir: File, deleteOriginal: Boolean = true): File {
    return synchronized(inputFile.absolutePath.intern()) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "Unxzipping ${inputFile.absolutePath} to dir ${outputDir.absolutePath}", null))
        }
        // Drops the last three characters, assuming an ".xz" suffix: "data.tar.xz" becomes
        // "data.tar".
        val outputFileName = inputFile.name.substring(0, inputFile.name.length - 3)
        val outputFile = File(outputDir,outputFileName)
        var fileInput: FileInputStream? = null
        var input: XZInputStream? = null
        var output: FileOutputStream? = null
        try {
            fileInput = FileInputStream(inputFile)
            input = XZInputStream(fileInput)
            output = FileOutputStream(outputFile)
            input.copyTo(output)
        } finally {
            input?.close()
            fileInput?.close()
            output?.close()
        }
        if (deleteOriginal) FileUtil.delete(inputFile)
        outputFile
    }
}

@Throws(IOException::class)
fun unXzipAndTar(inputFile: File, outputDir: File) {
    // Default deleteOriginal is true in both calls, so the xz file and the intermediate tar are
    // both removed on success.
    val unzippedFile = unXzip(inputFile, outputDir)
    unTar(unzippedFile, outputDir)
}

fun unXzipAndTar(inputFilePath: String, outputDirPath: String): Boolean {
    // runCatching catches any Throwable, including the IllegalStateException from a failed mkdirs;
    // files already extracted stay in place.
    return runCatching {
        if (!FileUtil.exists(outputDirPath)) {
            FileUtil.mkdirs(outputDirPath)
        }
        unXzipAndTar(File(inputFilePath), File(outputDirPath))
    }.onFailure {
        BobbleCoreSDK.appController.logException(TAG, it)
    }.isSuccess
}
