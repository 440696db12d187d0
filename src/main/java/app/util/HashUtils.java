/*
 * Hashing helpers: a 32-bit murmur-style hash with a non-negative result, and an MD5 digest
 * rendered as lowercase hex.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public abstract class HashUtils {
    private static final String HEX_DIGITS[] = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
        "a", "b", "c", "d", "e", "f"
    };

    /**
     * Hashes the first length bytes of data starting from seed. data must hold at least length
     * bytes, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static int murmurHash3(byte data[], int length, int seed) {
        // Rounds length down to a multiple of 4. With length 7, one 4-byte block is mixed and
        // bytes 4–6 form the tail.
        int roundedEnd = length & 0xfffffffc;
        int h1 = seed;
        int i;
        for(i = 0; i < roundedEnd; i += 4) {
            // Reads each block little-endian. The top byte needs no mask, because shifting left 24
            // pushes its sign-extension bits out.
            int k1 = data[i] & 0xff | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | data[i + 3] << 24;
            k1 = -862048943 * k1;
            k1 = 461845907 * (k1 << 15 | k1 >>> 17);
            h1 = k1 ^ h1;
            h1 = h1 << 13 | h1 >>> 19;
            h1 = 5 * h1 + -430675100;
        }

        // remaining tail bytes
        i = 0;
        // i is reused as the tail accumulator, and the cases fall through so that 3 leftover bytes
        // also collect bytes +1 and +0. The default case is unreachable, because length & 3 is
        // always 0–3.
        switch(length & 3) {
        case 3:
            i ^= (data[roundedEnd + 2] & 0xff) << 16;
            // fall through

        case 2:
            i ^= (data[roundedEnd + 1] & 0xff) << 8;
            // fall through

        case 1:
        default:
            // Here & binds tighter than ^, so the last tail byte is masked before being XORed into
            // the accumulator.
            int k1 = (i ^ data[roundedEnd] & 0xff) * -862048943;
            k1 = k1 >>> 17 | k1 << 15;
            k1 = 461845907 * k1;
            h1 = k1 ^ h1;
            break;

        case 0:
            break;
        }
        // Finalization mixes in length and then avalanches the bits with shifts and multiplies.
        h1 ^= length;
        h1 = (h1 ^ h1 >>> 16) * -2048144789;
        h1 = (h1 ^ h1 >>> 13) * -1028477387;
        h1 = h1 ^ h1 >>> 16;
        // Clears the sign bit, so the result is always 0 or positive.
        return 0x7fffffff & h1;
    }

    public static String md5(String s) {
        // null is hashed the same way as an empty string.
        if(s == null)
            s = "";
        return md5Hex(s.getBytes());
    }

    public static String md5Hex(byte bytes[]) {
        Object hex = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);
            BigInteger biginteger = new BigInteger(1, messagedigest.digest());
            // A positive BigInteger drops leading zero bytes, so the format pads back to 32 hex
            // digits, which are then lowercased.
            hex = String.format("%1$032X", new Object[] {
                biginteger
            });
        } catch(Exception exception) { }
        return ((String) (hex)).toLowerCase();
    }
}
