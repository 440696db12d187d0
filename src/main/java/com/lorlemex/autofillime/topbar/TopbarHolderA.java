/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lorlemex.autofillime.topbar;

public abstract class TopbarHolderA {
}
