/*
 * Copies sticker files into a "recent" folder under the SDK root directory, on the IO dispatcher.
 * The copy keeps the source file name, so copying a same-named file again targets the same path.
 * copyToRecent returns the new path, or null when the copy fails.
 */
package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object RecentStickers {

    suspend fun copyToRecent(path: String): String? = withContext(Dispatchers.IO) {
        val source = File(path)
        val target = FileUtil.join(
            getRecentDirPath(),
            source.name
        )
        return@withContext if (FileUtil.copy(source.absolutePath, target)) {
            target
        } else {
            null
        }
    }

    fun getRecentDirPath() =
        FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "recent")
}
