/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lorlemex.autofillime.views;

public abstract class ViewsHolderA {
}
