/*
 * Rotates bytes left within 8 bits, one byte at a time or across a whole array into a new array of
 * the same length.
 */
package app.ads.util;

public abstract class BitUtils {
    public static byte rotateByte(byte input, int distance) {
        int unsignedInput = input & 0xFF;
        // Example: 0x81 by 2 gives 0x204 | 0x02 = 0x206, and the byte cast keeps 0x06.
        int result = (unsignedInput << distance) | (unsignedInput >>> (8 - distance));
        return (byte) result;
    }

    public static byte[] rotateBytes(byte[] inputBytes, int distance) {
        byte[] outputBytes = new byte[inputBytes.length];
        for (int i = 0; i < inputBytes.length; i++) {
            outputBytes[i] = rotateByte(inputBytes[i], distance);
        }

        return outputBytes;
    }
}
