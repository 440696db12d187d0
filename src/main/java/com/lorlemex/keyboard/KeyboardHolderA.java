/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lorlemex.keyboard;

public abstract class KeyboardHolderA {
}
