package api.params;

import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption;
import com.quadarix.bobblesdk.core.interfaces.EncryptionManager;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each overload returns a kotlin Result boxed as Object. Encryption failures are captured as a
 * failure value and never thrown to the caller.
 */
public final class OneWayEncryptionManager implements EncryptionManager {
    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull File filePath) {
        Object result;
        try {
            // Input is turned into a String first, because encryptByteArray is called with a
            // String in every overload.
            result = Result.constructor_impl(BobbleOneWayEncryption.encryptByteArray(new String(dn.g_2.a(filePath), zp.d_2.b)));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return result;
    }

    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull String data) {
        Object result;
        try {
            result = Result.constructor_impl(BobbleOneWayEncryption.encryptByteArray(data));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return result;
    }

    @Override
    @Nullable
    public Object encrypt_IoAF18A(@NotNull byte[] byteArray) {
        Object result;
        try {
            // Uses the same String conversion as the file overload.
            result = Result.constructor_impl(BobbleOneWayEncryption.encryptByteArray(new String(byteArray, zp.d_2.b)));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return result;
    }
}
