package com.quadarix.bobblesdk.core.cache

import com.quadarix.bobblesdk.core.cache.DiskLruFileCache.Entry
import java.util.TreeMap
import java.util.TreeSet

/**
 * Cache entries by key, also kept ordered by last use
 */
internal class EntryMapQueue() {

    /**
     * treeSet orders entries by lastUsed for eviction, while map finds them by key. Both are
     * guarded by this object's monitor.
     */
    private val treeSet = TreeSet<Entry>()

    private val map = TreeMap<String, Entry>()

    fun add(key: String, value: Entry) {
        synchronized(this) {
            map[key] = value
            treeSet.add(value)
        }
    }

    operator fun contains(key: String): Boolean {
        synchronized(this) {
            return map.containsKey(key)
        }
    }

    fun forEach(callback: (Entry) -> Unit) {
        synchronized(this) {
            map.forEach { (_, value) ->
                callback(value)
            }
        }
    }

    operator fun get(key: String): Entry? {
        synchronized(this) {
            return map[key]
        }
    }

    fun poll(): Entry? {
        synchronized(this) {
            // pollFirst gives the entry with the smallest lastUsed, the least recently used one.
            val entry = treeSet.pollFirst()
            if (entry != null) {
                return map.remove(entry.key)
            }
        }
        return null
    }

    fun remove(key: String) {
        synchronized(this) {
            val entry = map.remove(key)
            if (entry != null) {
                treeSet.remove(entry)
            }
        }
    }

    fun update(value: Entry) {
        synchronized(this) {
            // Removing and re-adding puts the entry at its position for its current lastUsed. The
            // old node is found by key, since its lastUsed has already changed.
            treeSet.removeIf { it == value }
            treeSet.add(value)
        }
    }

}
