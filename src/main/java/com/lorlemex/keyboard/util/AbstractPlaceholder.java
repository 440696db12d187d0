/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.lorlemex.keyboard.util;

public abstract class AbstractPlaceholder {
}
