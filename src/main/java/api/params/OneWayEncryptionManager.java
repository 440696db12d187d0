/*
 * Runs a one-way native encryption routine over text taken from a file, a string or a byte array,
 * and each overload first turns its input into a string using UTF-8. Any Throwable, including a
 * file read error, is caught and returned as a Kotlin Result failure object. The Object return
 * therefore holds either the encrypted value or that failure marker, and callers must check which
 * one they got.
 */
package api.params;

import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;
import com.quadarix.bobblesdk.core.interfaces.EncryptionManager;

import java.io.File;

import kotlin.ResultKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OneWayEncryptionManager implements EncryptionManager {
    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull File filePath) {
        Object result;
        try {
            // The whole file is read into memory and decoded as UTF-8. Malformed byte sequences
            // become replacement characters rather than errors.
            result = BobbleOneWayEncryption.encryptByteArray(new String(FilesKt.readBytes(filePath), Charsets.UTF_8));
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }

    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull String data) {
        Object result;
        try {
            result = BobbleOneWayEncryption.encryptByteArray(data);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }

    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull byte[] byteArray) {
        Object result;
        try {
            result = BobbleOneWayEncryption.encryptByteArray(new String(byteArray, Charsets.UTF_8));
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return result;
    }
}
