/*
 * Supplies a built-in AES key and decrypts AES/CBC/PKCS5Padding data with a caller-given key and
 * IV.
 */
package app.ads.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {
    public static byte[] getDefaultKeyBytes() {
        byte[] keyBytes = new byte[0];
        try {
            // Evaluates to 2, the left rotation applied to every decoded byte.
            int i = Integer.valueOf("7").intValue() - 5;
            byte[] bytes = StringLookup.decode("El7bFMyPlk1UW1zPyFlbiU1dEF3aWg0ezQ7MChxS3k8=");
            byte[] keyBytes2 = BitUtils.rotateBytes(bytes, i);
            // Characters outside ASCII become '?' in the result; an encoding failure leaves the
            // empty array from above.
            keyBytes = new String(keyBytes2, "UTF8").getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyBytes;
    }

    public static byte[] decryptAes(byte[] binaryData, byte[] keyBytes, byte[] ivBytes) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. A wrong key or
        // corrupted data usually surfaces as BadPaddingException from doFinal.
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(binaryData);
    }
}
