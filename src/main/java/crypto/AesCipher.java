/*
 * Static AES helpers in CBC mode with PKCS5 padding. Encrypt and decrypt build a new key spec, IV
 * spec and Cipher on every call, so calls share no state and can run from any thread. generateKey
 * returns raw key bytes that callers split or pass in as they need.
 */
package crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

    /**
     * Takes ciphertext, key and IV in that order. The key must be a valid AES length (16, 24 or 32
     * bytes) and the IV 16 bytes. Ciphertext whose length is not a multiple of 16 throws
     * IllegalBlockSizeException, and a wrong key or IV usually shows up as BadPaddingException.
     */
    public static byte[] decrypt(byte[] bArr, byte[] bArr2, byte[] bArr3) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr3);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        instance.init(2, secretKeySpec, ivParameterSpec);
        return instance.doFinal(bArr);
    }

    /**
     * Output is padded up to the next multiple of 16. For example, 20 bytes become 32, and 16
     * bytes also become 32 because a full block of padding is added.
     */
    public static byte[] encrypt(byte[] bArr, byte[] bArr2, byte[] bArr3) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(bArr3);
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        instance.init(1, secretKeySpec, ivParameterSpec);
        return instance.doFinal(bArr);
    }

    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance("AES");
        // A 256-bit key, so getEncoded returns 32 bytes, the exact length CryptoHelper's extract
        // methods demand.
        instance.init(256);
        return instance.generateKey().getEncoded();
    }
}
