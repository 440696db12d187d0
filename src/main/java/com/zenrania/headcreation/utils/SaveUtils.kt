/*
 * Builds and clears folders under the app's internal files directory, in the form
 * filesDir/type/subFolder, where the constants name the type folders.
 */
package com.zenrania.headcreation.utils

import com.zenrania.headcreation.sdk.HeadCreationSDK
import io.reactivex.Single
import java.io.File
import io.reactivex.schedulers.Schedulers

object SaveUtils {

    const val FACE_CAPTURES: String = "face_captures"
    const val FACE_EDITS: String = "face_edits"
    const val HEAD_CREATION: String = "head_creation"
    const val MASCOT_HEADS: String = "mascot_heads"

    @JvmStatic
    fun createDirAndGetPath(type: String, subFolder: String): String {
        // For example, type face_edits with subFolder x gives <filesDir>/face_edits/x, and each
        // level is created with mkdirs.
        val baseDirPath = HeadCreationSDK.applicationContext.filesDir
            .toString() +
                File.separator + type
        File(baseDirPath).mkdirs()
        val subFolderPath = baseDirPath + File.separator + subFolder
        File(subFolderPath).mkdirs()
        return subFolderPath
    }

    @JvmStatic
    fun deleteRecursively(path: File) {
        // Only files are deleted, so directories, the given one included, are left empty. A
        // missing path is not a directory, so it falls to delete, which removes nothing.
        if (path.isDirectory) {
            path.listFiles()?.run {
                for (child in this)
                    deleteRecursively(child)
            }
        } else {
            path.delete()
        }
    }

    fun delete(file: File) {
        if (file.exists())
            file.delete()
    }

    fun deleteRecursivelyAsync(faceEdits: String) {
        // This is fire-and-forget: the deletion runs on the io scheduler and the caller returns at
        // once.
        Single.fromCallable {
            deleteRecursively(faceEdits)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    @JvmStatic
    fun deleteRecursively(path: String) {
        deleteRecursively(File(path))
    }
}
