/*
 * Declares an empty abstract class with no members, state or behavior.
 */
package com.lorlemex.keyboard.helpers;

public abstract class AbstractHelper {

}
