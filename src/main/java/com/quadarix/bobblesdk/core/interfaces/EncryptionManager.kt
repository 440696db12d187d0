package com.quadarix.bobblesdk.core.interfaces

import java.io.File

/**
 * One-way encryption of the host app; each call gives the encrypted text or the failure.
 */
interface EncryptionManager {
    fun encrypt(filePath: File): Result<String>

    fun encrypt(data: String): Result<String>

    fun encrypt(byteArray: ByteArray): Result<String>
}
