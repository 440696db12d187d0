package com.quadarix.bobblesdk.core.interfaces

import java.io.File

/**
 * One-way encryption of the host app; each call gives the encrypted bytes or the failure.
 * The JVM name lets the host's Java implementation (api.params.OneWayEncryptionManager) override them.
 */
@Suppress("INAPPLICABLE_JVM_NAME")
interface EncryptionManager {
    @JvmName("encrypt_IoAF18A")
    fun encrypt(filePath: File): Result<ByteArray>

    @JvmName("encrypt_IoAF18A")
    fun encrypt(data: String): Result<ByteArray>

    @JvmName("encrypt_IoAF18A")
    fun encrypt(byteArray: ByteArray): Result<ByteArray>

}
