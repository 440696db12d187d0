/*
 * Stores a growable sequence of bits packed 32 per int, least significant bit first within each
 * word. Bits are appended with add, addAll or addBits and read with get. copyToBytes exports them
 * most significant bit first within each byte. size counts the bits in use, while words may hold
 * spare capacity.
 */
package app.util.bits;

import java.util.Arrays;

public final class BitVector implements Cloneable {
    private int[] words;
    private int size;

    public BitVector() {
        this.size = 0;
        this.words = new int[1];
    }

    BitVector(int[] words, int size) {
        this.words = words;
        this.size = size;
    }

    /**
     * Grows only when the needed bits exceed the current capacity of words.length*32; for example,
     * 33 bits needs (33+31)/32 = 2 words.
     */
    private void ensureCapacity(int sizeInBits) {
        if(sizeInBits > words.length << 5) {
            int[] words = wordsFor( sizeInBits);
            System.arraycopy(this.words, 0, words, 0, this.words.length);
            this.words = words;
        }
    }

    private static int[] wordsFor(int bits) {
        return new int[(bits + 31) / 32];
    }

    public void add(boolean bit) {
        ensureCapacity(size + 1);
        if(bit) {
            // Bit i is stored in word i/32 at bit position i mod 32, so bit 33 goes to word 1, bit
            // 1.
            words[size / 32] |= 1 << (size & 0x1f);
        }
        size++;
    }

    public void addAll(BitVector other) {
        int num = other.size;
        ensureCapacity(size + num);
        for (int i = 0; i < num; i++) {
            add(other.get(i));
        }
    }

    public void addBits(int bits, int numBits) {
        if(numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + numBits);
        while(numBits > 0) {
            // Appends the low numBits of bits, highest first; for example, bits 0b101 with numBits
            // 3 appends true, false, true.
            add((bits >> (numBits-1)&0x1) == 1);
            numBits--;
        }
    }

    @Override
    public BitVector clone() {
        return new BitVector(this.words.clone(), this.size);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BitVector)) {
            return false;
        }
        BitVector other = (BitVector)obj;
        // Compares the whole word arrays, including their lengths, so equal bits held in arrays of
        // different capacity compare unequal.
        return this.size == other.size && Arrays.equals(this.words, other.words);
    }

    public boolean get(int pos) {
        return (words[pos / 32] & (1 << (pos & 0x1f))) != 0;
    }

    public int size() {
        return size;
    }

    @Override
    public int hashCode() {
        return 31 * size + Arrays.hashCode(words);
    }

    public int byteSize() {
        return (size + 7) / 8;
    }

    /**
     * Packs 8 bits per byte starting at bit pos, with the first bit becoming the byte's top bit;
     * for example, true followed by seven false bits gives 0x80.
     */
    public void copyToBytes(int pos, byte[] arr, int offset, int bytes) {
        for(int i = 0; i < bytes; i++) {
            int value = 0;
            for(int j = 0; j < 8; j++) {
                if(get(pos)) {
                    value |= 1 << (7 - j);
                }
                pos++;
            }
            arr[offset + i] = (byte) value;
        }
    }

    public void xor(BitVector other) {
        if(this.size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }
        for(int i = 0; i < words.length; i++) {
            words[i] ^= other.words[i];
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++) {
            // Writes a space before every group of 8 bits, so 10 set bits print as " XXXXXXXX XX".
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(get(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
