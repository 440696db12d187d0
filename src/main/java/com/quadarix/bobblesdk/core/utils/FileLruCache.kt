/*
 * Keeps a size-bounded cache on disk where each key owns a data file ending in ".1" and a metadata
 * file ending in ".0" that holds its last access time in epoch milliseconds. put writes both
 * files, adjusts the in-memory byte count by the net change, then evicts; get reads the data and
 * rewrites the timestamp without checking size. Eviction sorts entries by timestamp and deletes
 * the oldest pairs until the count is within maxSize.
 */
package com.quadarix.bobblesdk.core.utils

import java.io.File

/**
 * Uses files to store entries and stores last visited time epoch string to a file with suffix `.0`
 *
 * Same object should be passed down the components if sharing it.
 */
class FileLruCache(val maxSize: Long, val path: String) {
    /**
     * Seeded once from FileUtil.size of the directory, then kept by put and checkSize instead of
     * being measured again.
     */
    var size = FileUtil.size(path)

    data class CacheEntry(val filePath: String, val lastAccessedTime: Long)

    private fun cachePath(cacheKey: String): String = FileUtil.join(path, cacheKey)

    private fun checkSize() {
        if (size <= maxSize) return
        // Only files with a numeric metadata file become candidates, so data files without one are
        // never evicted and size may stay above maxSize.
        val files = File(path).listFiles() ?: return
        val cacheEntries = mutableListOf<CacheEntry>()
        files.forEach { file ->
            val metaFileName = file.name
            if (metaFileName.endsWith(META_DATA_EXTENSION)) {
                val entry =
                    FileUtil.readFile(file.absolutePath)
                        ?.toLongOrNull()
                        ?.let {
                            CacheEntry(
                                filePath = file.absolutePath.removeSuffix(META_DATA_EXTENSION),
                                lastAccessedTime = it,
                            )
                        }
                if (entry != null) cacheEntries.add(entry)
            }
        }
        // Ascending order puts the oldest first; timestamps 300, 100 and 200 are evicted as 100,
        // then 200, then 300.
        if (cacheEntries.size > 1) cacheEntries.sortBy { entry -> entry.lastAccessedTime }
        if (cacheEntries.isEmpty()) return
        while (size > maxSize) {
            // Evict the least recently accessed entry
            val file = cacheEntries.removeFirstOrNull() ?: return
            val dataFile = file.filePath + FILE_EXTENSION
            val metaDataFile = file.filePath + META_DATA_EXTENSION
            size -= FileUtil.size(dataFile) + FileUtil.size(metaDataFile)
            FileUtil.delete(dataFile)
            FileUtil.delete(metaDataFile)
        }
    }

    fun get(cacheKey: String): ByteArray? {
        val filePath = cachePath(cacheKey)
        val dataFile = filePath + FILE_EXTENSION
        if (FileUtil.exists(dataFile).not()) {
            return null
        }
        return runCatching {
            val bytes = FileUtil.readAllBytes(dataFile)
            // The timestamp rewrite shares the runCatching block, so a failed metadata write also
            // discards the bytes already read.
            FileUtil.write(filePath + META_DATA_EXTENSION, System.currentTimeMillis().toString())
            bytes
        }.getOrElse {
            BLog.printStackTrace(it)
            null
        }
    }

    fun put(
        cacheKey: String,
        data: String,
    ): Result<Unit> =
        runCatching {
            val filePath = cachePath(cacheKey)
            val dataFile = filePath + FILE_EXTENSION
            val metaDataFile = filePath + META_DATA_EXTENSION
            val oldSize =
                if (FileUtil.exists(dataFile)) {
                    FileUtil.size(dataFile)
                } else {
                    0L
                }
            FileUtil.write(dataFile, data)
            // Only the net change is added: old data of 100 bytes plus a 13-byte stamp, replaced
            // by 150 plus 13, raises size by 50.
            val oldTotalSize =
                if (FileUtil.exists(metaDataFile)) {
                    oldSize + FileUtil.size(metaDataFile)
                } else {
                    oldSize
                }
            FileUtil.write(metaDataFile, System.currentTimeMillis().toString())
            size += FileUtil.size(dataFile) + FileUtil.size(metaDataFile)
            size -= oldTotalSize
            // An entry larger than maxSize is still written, then evicted last once all older
            // entries are gone.
            checkSize()
        }

    companion object {
        const val FILE_EXTENSION = ".1"
        const val META_DATA_EXTENSION = ".0"
    }
}
