package com.quadarix.bobblesdk.core.interfaces

import java.io.File

/**
 * One-way encryption of the host app; each call gives the encrypted bytes or the failure.
 */
interface EncryptionManager {
    fun encrypt(filePath: File): Result<ByteArray>

    fun encrypt(data: String): Result<ByteArray>

    fun encrypt(byteArray: ByteArray): Result<ByteArray>
}
