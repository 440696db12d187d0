/*
 * Builds a cache key by feeding values into one shared SHA-1 digest and returning it as uppercase
 * hex. The extension functions are scoped to the generator, and each returns it so calls can
 * chain. Strings, maps and string lists go in as their text bytes, ints and floats through a
 * reused 8-byte buffer, and booleans as a single byte. Null receivers add nothing. getCacheKey
 * must come last, because digest() finishes the hash and resets the digest.
 */
package com.quadarix.bobblesdk.content_core.cache

import java.nio.ByteBuffer
import java.security.MessageDigest

class CacheGenerator {
    private val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-1")
    private val buffer: ByteBuffer = ByteBuffer.allocate(8)

    /**
     * Each digest byte becomes two hex characters, high nibble first, so the 20-byte SHA-1 gives
     * 40 characters; the 0xf masks undo sign extension, so byte 0xA3 gives "A3".
     */
    fun getCacheKey(): String {
        val digest = messageDigest.digest()
        val result = StringBuilder(digest.size * 2)
        for (b in digest) {
            result.append(HEX_CHARS[(b.toInt() shr 4) and 0xf])
            result.append(HEX_CHARS[b.toInt() and 0xf])
        }
        return result.toString()
    }

    /**
     * Passes this generator to the object's generateCacheKey.
     */
    fun Cacheable?.process():CacheGenerator{
        this?.generateCacheKey(this@CacheGenerator)
        return this@CacheGenerator
    }



    /**
     * Elements are fed in order, so [1, 2] and [2, 1] yield different keys.
     */
    fun List<Int>?.processIntegerList():CacheGenerator{
        this?.forEach {
            it.process()
        }
        return this@CacheGenerator
    }

    fun List<Cacheable>?.processList():CacheGenerator{
        this?.forEach {
            it.process()
        }
        return this@CacheGenerator
    }

    fun String?.process(): CacheGenerator {
        this?.let {
            messageDigest.update(it.toByteArray())
        }
        return this@CacheGenerator
    }

    fun Int?.process(): CacheGenerator {
        this?.let {
            // The whole 8-byte array is hashed, so the four bytes putInt never writes go in as
            // zeros; clear resets the position so the next value starts at index 0.
            buffer.putInt(it)
            messageDigest.update(buffer.array())
            buffer.clear()
        }
        return this@CacheGenerator
    }

    fun Float?.process(): CacheGenerator {
        this?.let {
            buffer.putFloat(it)
            messageDigest.update(buffer.array())
            buffer.clear()
        }
        return this@CacheGenerator
    }


    fun Boolean?.process(): CacheGenerator {
        this?.let {
            messageDigest.update(byteArrayOf(if (it) 1 else 0))
        }
        return this@CacheGenerator
    }

    /**
     * Each key and value is appended as text with no separator, in the map's iteration order.
     */
    fun Map<*, *>?.process(): CacheGenerator {
        this?.let {
            val sb = StringBuilder()
            for ((key, value) in it) {
                sb.append(key).append(value)
            }
            messageDigest.update(sb.toString().toByteArray())
        }
        return this@CacheGenerator
    }

    fun List<String>?.process(): CacheGenerator {
        this?.let {
            // The list's toString, such as "[a, b]", is hashed.
            messageDigest.update(it.toString().toByteArray())
        }
        return this@CacheGenerator
    }

    companion object {
        private const val HEX_CHARS = "0123456789ABCDEF"
    }

}
