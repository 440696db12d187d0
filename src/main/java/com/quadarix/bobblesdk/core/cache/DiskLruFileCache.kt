/*
 * Stores files named by cache key in one directory, tracks each file's size and last use in an
 * EntryMapQueue, and saves that state to a "journal" file with one "key lastUsed size" line per
 * entry. Construction schedules a job on the io scheduler that, under the write lock, creates the
 * directory, reloads the journal and deletes files it does not list. addBitmap and useCache take
 * the read lock, so they cannot run while that job holds the write lock. trimToMaxSize evicts
 * least recently used files until cacheSize is within maxSize, and flush must be called to save
 * the state.
 */
package com.quadarix.bobblesdk.core.cache

import android.graphics.Bitmap
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import io.reactivex.Completable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * LRU cache of files on disk, tracked through a journal file
 */
class DiskLruFileCache(private val path: String, private val maxSize: Long) {

    /**
     * Sum of the sizes of tracked entries, changed inside synchronized(this) blocks and compared
     * with maxSize by trimToMaxSize.
     */
    private var cacheSize: Long = 0

    private val entryMapQueue = EntryMapQueue()

    private val reentrantLock: ReentrantReadWriteLock = ReentrantReadWriteLock()

    private val journalFile = FileUtil.join(path, "journal")

    /**
     * Equality and hash use only key while ordering uses lastUsed, so one entry keeps its identity
     * in the map and the sorted set even as its lastUsed changes.
     */
    class Entry(val key: String, var lastUsed: Long, var size: Long) :
        Comparable<Entry> {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != Entry::class.java) return false

            other as Entry

            if (key != other.key) return false

            return true
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        // Entries with the same lastUsed are ordered by key, so a TreeSet holds all of them.
        override fun compareTo(other: Entry): Int {
            val byLastUsed = this.lastUsed.compareTo(other.lastUsed)
            return if (byLastUsed != 0) byLastUsed else this.key.compareTo(other.key)
        }
    }

    init {
        runAsyncWithWriteLock {
            ensureCacheDirectoryExists()
            readJournal()
        }
    }

    /**
     * A new key adds its size; a known key swaps its old size for the new one, so an entry
     * rewritten from 100 to 150 bytes raises cacheSize by 50.
     */
    private fun addOrUpdateEntry(key: String, size: Long, lastUsed: Long = System.currentTimeMillis()) = synchronized(this) {
        val existingEntry = entryMapQueue[key]
        if (existingEntry == null) {
            val entry = Entry(key, lastUsed, size)
            cacheSize += size
            entryMapQueue.add(key, entry)
        } else {
            cacheSize -= existingEntry.size
            existingEntry.size = size
            existingEntry.lastUsed = lastUsed
            cacheSize += size
            entryMapQueue.update(existingEntry)
        }
    }

    private fun ensureCacheDirectoryExists() {
        FileUtil.mkdirs(path)
    }

    private fun readEntry(line: String) {
        // A line "K 5000 2048" gives key K, lastUsed 5000, size 2048; lines without exactly three
        // parts are skipped, and a non-numeric field throws, which readJournal catches.
        val components = line.split(" ")
        if (components.size == 3) {
            val key = components[0]
            val lastUsed = components[1].toLong()
            val size = components[2].toLong()
            addOrUpdateEntry(key, size, lastUsed)
        }
    }

    private fun readJournal() {
        try {
            if (FileUtil.exists(journalFile).not()) {
                return
            }
            BufferedReader(InputStreamReader(FileInputStream(journalFile))).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    readEntry(line)
                    line = reader.readLine()
                }
            }
            removeCacheNotInJournal()
        } catch (e: Exception) {
            // Any failure empties the queue, zeroes cacheSize and deletes the whole directory, so
            // the cache starts over empty.
            while (entryMapQueue.poll() != null) {
            }
            cacheSize = 0
            FileUtil.delete(path)
            BLog.printStackTrace(e)
        }
    }

    private fun removeCacheNotInJournal() {
        ensureCacheDirectoryExists()
        // A null listing deletes nothing.
        val files = File(path).listFiles() ?: return
        for (file in files) {
            val fileName = file.name
            if (entryMapQueue.contains(fileName).not()) {
                FileUtil.delete(file)
            }
        }
    }

    private fun removeStaleEntry(): Boolean {
        synchronized(this) {
            // The first entry in the sorted set has the smallest lastUsed; false on an empty queue
            // ends the trim loop.
            val entry: Entry? = entryMapQueue.poll()
            if (entry == null) return false
            val filePath = FileUtil.join(path, entry.key)
            cacheSize -= entry.size
            FileUtil.delete(filePath)
            return true
        }
    }

    private fun runAsyncWithWriteLock(callBack: () -> Unit) {
        Completable.fromAction {
            // Read locks held by this thread must be released before the write lock can be taken
            val readLock = reentrantLock.readLock()
            val holdCount =
                if (reentrantLock.writeHoldCount == 0) reentrantLock.readHoldCount else 0
            for (i in 0 until holdCount) readLock.unlock()
            val writeLock = reentrantLock.writeLock()
            writeLock.lock()
            try {
                callBack.invoke()
            } finally {
                // Read holds are taken back before the write lock is released, which
                // ReentrantReadWriteLock permits while the write lock is held.
                for (i in 0 until holdCount) readLock.lock()
                writeLock.unlock()
            }
        }
            .subscribeOn(BobbleSchedulers.io())
            .subscribe()
    }

    /**
     * Inline, so the callback's value is returned directly; the read lock is released even when
     * the callback throws.
     */
    private inline fun <T> runWithReadLock(callBack: () -> T): T {
        val readLock = reentrantLock.readLock()
        readLock.lock()
        try {
            return callBack()
        } finally {
            readLock.unlock()
        }
    }

    private fun updateLastUsed(entry: Entry) {
        entry.lastUsed = System.currentTimeMillis()
        entryMapQueue.update(entry)
    }

    fun addBitmap(cacheKey: String, bitmap: Bitmap) = runWithReadLock {
        ensureCacheDirectoryExists()
        val filePath = FileUtil.join(path, cacheKey)
        // An existing file for the key is overwritten, and its entry gets the new size from the
        // file on disk; the file path is returned.
        FileOutputStream(filePath).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val size = File(filePath).length()
        addOrUpdateEntry(cacheKey, size)
        FileUtil.join(path, cacheKey)
    }

    fun exists(cacheKey: String): Boolean {
        // A tracked key whose file has gone is dropped and its size subtracted; an untracked key
        // returns false even if a file exists.
        if (entryMapQueue.contains(cacheKey)) {
            ensureCacheDirectoryExists()
            val fileExists = FileUtil.exists(FileUtil.join(path, cacheKey))
            if (fileExists.not()) {
                synchronized(this) {
                    entryMapQueue[cacheKey]?.let { cacheSize -= it.size }
                    entryMapQueue.remove(cacheKey)
                }
            }
            return fileExists
        }
        return false
    }

    @Throws(FileNotFoundException::class)
    fun flush() {
        // Rewrites the whole journal in key order, in the format readEntry parses.
        FileOutputStream(journalFile).use { fileOutputStream ->
            val stringBuilder = StringBuilder()
            entryMapQueue.forEach { entry ->
                stringBuilder.setLength(0)
                stringBuilder.append(entry.key).append(" ").append(entry.lastUsed)
                    .append(" ").append(entry.size).append("\n")
                val temp = stringBuilder.toString()
                fileOutputStream.write(temp.toByteArray(Charsets.UTF_8))
            }
        }
    }

    fun trimToMaxSize() {
        // With maxSize 1000, cacheSize 1500 and oldest entries of 300 and 400 bytes, two evictions
        // leave 800 and the loop stops.
        while (cacheSize > maxSize) {
            if (!removeStaleEntry()) break
        }
    }

    fun useCache(cacheKey: String): String = runWithReadLock {
        // An unknown key throws; a known key is marked used now and its path returned without
        // checking that the file exists.
        val entry = entryMapQueue.get(cacheKey) ?: throw Exception("Cache key doesn't exists: $cacheKey")
        updateLastUsed(entry)
        FileUtil.join(path, cacheKey)
    }
}
