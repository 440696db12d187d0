/*
 * Holds three public HashMaps with Integer keys; the KeyString overrides read keysLabelSet and
 * keysCodeSet as key-list indexes.
 */
package com.lorlemex.keyboard.varnmala;

import java.util.HashMap;

public class VarnmalaKeyCodePair {
    public HashMap<Integer, String> keysLabelSet;
    public HashMap<Integer, String> keysCodeSet;
    public HashMap<Integer, Integer> deletePrevious;
}
