/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.lorlemex.keyboard.util;

public abstract class UtilityStubO {

}
