/*
 * A process-wide singleton that makes one random 32-byte master key on first getInstance and
 * derives a 16-byte AES key and a 16-byte IV from its two halves. encrypt and decrypt reuse that
 * same key and IV for every call, so only this object's key material can reverse what it encrypts.
 * wrapWithPublicKey hands the whole master key out RSA-encrypted and Base64-encoded for a given
 * public key, caching the string per key. A random device id is made alongside the key.
 */
package crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoHelper {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object to another thread.
     */
    private static volatile CryptoHelper instance;
    private byte[] key;
    private byte[] iv;
    private byte[] masterKey;
    private String deviceUuid;

    /**
     * Maps each RSAPublicKey, compared with equals, to its Base64 wrapped master key.
     */
    private ConcurrentHashMap keyCache = new ConcurrentHashMap();

    private CryptoHelper() {
        if (masterKey == null || masterKey.length == 0) {
            try {
                // The 32-byte master key is split: first half is the AES key, second half the IV
                masterKey = AesCipher.generateKey();
                // A random UUID with its four dashes removed, giving 32 hex characters.
                deviceUuid = UUID.randomUUID().toString().replace("-", "");
                key = extractKey(masterKey);
                iv = extractIv(masterKey);
            } catch (Exception e) {
                // If key generation fails, the stack trace is printed and key, iv, masterKey and
                // deviceUuid stay null, so later encrypt and decrypt calls pass null into
                // AesCipher.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns bytes 16 to 31 as the IV; any input that is not exactly 32 bytes throws.
     */
    private byte[] extractIv(byte[] bArr) {
        if (bArr == null || bArr.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(bArr, 16, bArr.length);
    }

    /**
     * Returns bytes 0 to 15, so data is encrypted with a 128-bit AES key even though a 256-bit key
     * was generated.
     */
    private byte[] extractKey(byte[] bArr) {
        if (bArr == null || bArr.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(bArr, 0, 16);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static CryptoHelper getInstance() {
        if (instance == null) {
            synchronized (CryptoHelper.class) {
                if (instance == null) {
                    instance = new CryptoHelper();
                }
            }
        }
        return instance;
    }

    public byte[] decrypt(byte[] bArr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesCipher.decrypt(bArr, key, iv);
    }

    public byte[] encrypt(byte[] bArr) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesCipher.encrypt(bArr, key, iv);
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Once a value is stored for a key, later calls return the cached string without calling
     * RsaCipher again. NO_WRAP keeps the Base64 on one line.
     */
    public String wrapWithPublicKey(RSAPublicKey rSAPublicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!keyCache.containsKey(rSAPublicKey)) {
            keyCache.put(rSAPublicKey, Base64.encodeToString(RsaCipher.encrypt(masterKey, rSAPublicKey), Base64.NO_WRAP));
        }
        return (String) keyCache.get(rSAPublicKey);
    }
}
