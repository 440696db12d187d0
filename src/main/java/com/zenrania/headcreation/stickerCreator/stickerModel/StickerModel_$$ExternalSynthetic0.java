/*
 * Folds a 64-bit long into an int by XORing its upper and lower halves.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public class StickerModel_$$ExternalSynthetic0 {
    // Same result as Long.hashCode(long)
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
