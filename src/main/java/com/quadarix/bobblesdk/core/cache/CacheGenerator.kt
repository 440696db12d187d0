/*
 * Feeds strings, numbers, booleans, maps, lists and Cacheable objects into one running SHA-1
 * digest and renders the result as an uppercase hex string. Every process overload returns this so
 * calls chain, and a Cacheable adds itself by calling back into this generator through
 * generateCacheKey. Null arguments add nothing. Reading cacheKey completes and resets the digest,
 * so it belongs after all process calls, and the order of those calls changes the key.
 */
package com.quadarix.bobblesdk.core.cache

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Builds a SHA-1 cache key from the values it processes
 */
class CacheGenerator() {
    private val messageDigest =
        MessageDigest.getInstance("SHA-1")
    private val buffer = ByteBuffer.allocate(8)

    val cacheKey: String
        get() {
            // digest() also resets the digest, so a second read returns the hash of empty input.
            val bytes = messageDigest.digest()
            val hexChars = CharArray(bytes.size * 2)
            for (j in bytes.indices) {
                // Each byte becomes two hex digits, high nibble first: 0x3C gives v=60, 60 ushr 4
                // = 3 and 60 and 15 = 12, so "3C"; the 20 SHA-1 bytes give 40 characters.
                val v: Int = bytes[j].toInt() and 0xFF
                hexChars[j * 2] = HEX_CHARS[v ushr 4]
                hexChars[j * 2 + 1] = HEX_CHARS[v and 0x0F]
            }
            return String(hexChars)
        }

    fun process(cacheable: Cacheable?): CacheGenerator {
        if (cacheable != null) {
            cacheable.generateCacheKey(this)
        }
        return this
    }
    fun processIntegerList(cacheList: List<Int>?): CacheGenerator {
        if(cacheList == null) return this
        for (cache in cacheList) {
            process(cache)
        }
        return this
    }
    fun processList(cacheList: List<Cacheable>?): CacheGenerator {
        if(cacheList == null) return this
        for (cache in cacheList) {
            process(cache)
        }
        return this
    }
    fun process(string: String?): CacheGenerator {
        if(string == null) return this
        messageDigest.update(string.toByteArray(Charsets.UTF_8))
        return this
    }
    fun process(integer: Int?): CacheGenerator {
        if(integer == null) return this
        // All 8 bytes of the array are hashed: the 4 big-endian bytes of the value, then 4 bytes
        // that nothing writes and that stay zero.
        buffer.putInt(integer)
        messageDigest.update(buffer.array())
        buffer.clear()
        return this
    }

    fun process(f: Float?): CacheGenerator {
        if(f == null) return this
        buffer.putFloat(f)
        messageDigest.update(buffer.array())
        buffer.clear()
        return this
    }
    fun process(b: Boolean?): CacheGenerator {
        if (b != null) {
            messageDigest.update(byteArrayOf((if (b) 1 else 0).toByte()))
        }
        return this
    }

    fun process(hashMap: Map<*, *>?): CacheGenerator {
        if (hashMap != null) {
            val builder = StringBuilder()
            // Keys and values are joined with no separator, in the map's iteration order.
            for ((key, value) in hashMap) {
                builder.append(key)
                builder.append(value)
            }
            val string = builder.toString()
            messageDigest.update(string.toByteArray(Charsets.UTF_8))
        }
        return this
    }
    fun process(list: List<String>?): CacheGenerator {
        if(list == null) return this
        messageDigest.update(list.toString().toByteArray(Charsets.UTF_8))
        return this
    }
    companion object {
        private const val HEX_CHARS = "0123456789ABCDEF"
    }

}
